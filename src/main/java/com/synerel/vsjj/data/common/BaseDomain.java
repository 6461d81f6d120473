/*
 * Holds the server addresses as string constants: two base URLs, endpoint URLs grouped by feature,
 * an app download link and an MQTT broker address. Every API_ constant is NORMAL_SERVER_URL
 * followed by a path, so changing that one constant moves all of them. The paths sit under three
 * prefixes, /jj, /neptune and /vsjj, and many /neptune paths end in a version segment such as /v1.
 * The API clients refer to constants with these same names without qualification, for example
 * API_GET_RECOMENDATION_LIST and API_BOOT_ID.
 */
package com.synerel.vsjj.data.common;

public class BaseDomain {

    /**
     * Every path appended to this base starts with a slash, so the base must not end with one, or
     * the URLs would contain a double slash.
     */
    public static final String NORMAL_SERVER_URL = "http://api.example";

    /**
     * A separate HTTPS base; none of the endpoints in this class is built from it.
     */
    public static final String HTTPS_SERVER_URL = "https://secure-api.example";

    /**
     * 商品相关
     */
    public static final String API_CLASSIFY_LIST = NORMAL_SERVER_URL + "/jj/goods/type";//获得分类列表
    public static final String API_CLASSIFY_GOODS_LIST = NORMAL_SERVER_URL + "/jj/goods/list";//获得分类列表
    public static final String API__NEW_CLASSIFY_GOODS_LIST = NORMAL_SERVER_URL + "/jj/goods/list1";//获得新分类列表

    /**
     * The three add-to-favourite endpoints cover articles, outfits and goods. The two check
     * endpoints below report whether an article or a good is already saved.
     */
    public static final String API_ADD_RECOMEN_TO_FAVORITE = NORMAL_SERVER_URL + "/jj/like_article/post";//收藏资讯
    public static final String API_ADD_COLLECTED_TO_FAVORITE = NORMAL_SERVER_URL + "/jj/like_dapei/post";//收藏搭配
    public static final String API_ADD_PRODUCT_TO_FAVORITE = NORMAL_SERVER_URL + "/jj/like_goods/post";//收藏商品
    public static final String API_QUERY_RECOMEN_FAVORITE = NORMAL_SERVER_URL + "/jj/favorite_check/get";//检索资讯是否收藏
    public static final String API_QUERY_PRODUCT_FAVORITE = NORMAL_SERVER_URL + "/jj/favorite_goods_check/get";//检索商品是否收藏
    public static final String API_COLLECTED_INFOMATION = NORMAL_SERVER_URL + "/jj/like_article_list/get";//我的收藏－获得资讯收藏列表
    public static final String API_COLLECTED_MEATCH = NORMAL_SERVER_URL + "/jj/like_dapei_list/get";//我的收藏－获得搭配收藏列表
    public static final String API_COLLECTED_SINGLE_GOODS = NORMAL_SERVER_URL + "/jj/like_goods_list/get";//我的收藏－获得产品收藏列表
    public static final String API_GET_FEATURE_LIST = NORMAL_SERVER_URL + "/jj/scene_article/list";//获得场景专题列表

    /**
     * These two endpoints back RecomendationAPI: the list call pages with sinceId or maxId, and
     * the detail call takes an articleUrl.
     */
    public static final String API_GET_RECOMENDATION_LIST = NORMAL_SERVER_URL + "/jj/article_list/get";//获得资讯列表
    public static final String API_GET_RECOMENDATION_DETAIL = NORMAL_SERVER_URL + "/jj/article_content/get"; //获得资讯详情

    public static final String API_GET_SCENE_DETAIL = NORMAL_SERVER_URL + "/jj/scene/detail"; //获取场景详情
    public static final String API_GET_ARTICLE_DETAIL = NORMAL_SERVER_URL + "/jj/article/detail"; //获取单篇专题信息
    public static final String API_GET_COLLECTION_GROUP_LIST = NORMAL_SERVER_URL + "/jj/collocation_group_list/get"; //获取单品列表
    public static final String API_GET_COLLECTION_GROUP_DETAIL = NORMAL_SERVER_URL + "/jj/collocation_group/get"; //获取搭配详情

    public static final String API_BRAND_INFO = NORMAL_SERVER_URL + "/neptune/goods/list/v1";//获得所有品牌list
    /**
     * Same path as API_BRAND_INFO with the version segment changed to v2.
     */
    public static final String API_BRAND_INFO_2 = NORMAL_SERVER_URL + "/neptune/goods/list/v2";

    public static final String API_BRAND_DETAIL = NORMAL_SERVER_URL + "/neptune/brand/detail/v1";//品牌详情

    public static final String API_PRODUCT_LIST = NORMAL_SERVER_URL + "/neptune/goods/list_by_ids/v1";//商品列表
    public static final String API_PRODUCT_DETAIL = NORMAL_SERVER_URL + "/neptune/goods/detail/v1";//商品详情
    public static final String API_PRODUCT_SKU = NORMAL_SERVER_URL + "/neptune/goods/stock/v1";

    /**
     * Get, add and delete for favourite brands share one path and differ only in the action
     * segment.
     */
    public static final String API_FAVOR_BRAND_GET = NORMAL_SERVER_URL + "/neptune/favorite/brand/get/v1";//获得收藏品牌list
    public static final String API_FAVOR_BRAND_ADD = NORMAL_SERVER_URL + "/neptune/favorite/brand/add/v1";//增加收藏品牌
    public static final String API_FAVOR_BRAND_DELETE = NORMAL_SERVER_URL + "/neptune/favorite/brand/delete/v1";//删除收藏品牌

    /**
     * Requested by UserInfoAPI.getBootId with only device=android.
     */
    public static final String API_BOOT_ID = NORMAL_SERVER_URL + "/jj/boot/id";
    public static final String API_AD_FIRST_PAGE = NORMAL_SERVER_URL + "/neptune/brand/ad";//首页广告
    public static final String API_AD_GET_BY_BANNER_ID = NORMAL_SERVER_URL + "/neptune/brand/adByBannerId";//根据引导页ID获取ad信息

    //登陆和用户信息相关
    public static final String API_VERSION_CHECK = NORMAL_SERVER_URL + "/jj/version/check";//APP更新

    public static final String API_GET_USERINFO = NORMAL_SERVER_URL + "/neptune/user/get_personality_data/v1";//获取用户信息,包括昵称，性别，生日, 头像
    public static final String API_UPDATE_USERINFO_NICKNAME = NORMAL_SERVER_URL + "/neptune/user/update_personality_nickname/v1";//更新昵称
    public static final String API_UPDATE_AVATAR_NICKNAME = NORMAL_SERVER_URL + "/neptune/user/upload_user_avatar/v1";//更新头像

    public static final String API_GET_SERVER_TIME = NORMAL_SERVER_URL + "/neptune/common/now_time/v1";//获取当前时间

    /**
     * A read and write pair for the base profile. UserInfoAPI stores the read result globally and
     * in preferences, and each write carries one field name and one value.
     */
    public static final String API_USER_INFO_GET = NORMAL_SERVER_URL + "/neptune/user/get_user_baseinfo/v1";
    public static final String API_UPDATE_USER_INFO = NORMAL_SERVER_URL + "/neptune/user/update_user_baseinfo/v1";

    /**
     * Verification takes two steps: a GET to this endpoint with the mobile number, then a POST to
     * API_CHECK_VERIFY with the mobile, ssid and verifyCode.
     */
    public static final String API_GET_VERIFY = NORMAL_SERVER_URL + "/jj/get_register_verification/v1";
    public static final String API_CHECK_VERIFY = NORMAL_SERVER_URL + "/jj/check_register_verification/v1";
    public static final String API_FEEDBACK = NORMAL_SERVER_URL + "/jj/message/add";

    /**
     * Not built on NORMAL_SERVER_URL. The pkgname query value is the same as this app's package,
     * com.synerel.vsjj.
     */
    public static final String DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.synerel.vsjj&ckey=YOUR_CKEY";
    /**
     * The MQTT broker address uses the tcp scheme and port 18080, on its own host rather than the
     * HTTP base.
     */
    public static final String MQTT_SERVICE = "tcp://mqtt.example:18080";

    /**
     * Brand navigation and on-sale endpoints: two sit under /vsjj and one under /neptune.
     */
    public static final String API_PRODUCT_NAVIGATION_INFO = NORMAL_SERVER_URL + "/vsjj/brand/toc";//获得导航信息
    public static final String API_PRODUCT_GET_ALL_BRANDS = NORMAL_SERVER_URL + "/vsjj/brand/onsale";//获得所有品牌
    public static final String API_PRODUCT_CHANNEL_INFO_LIST = NORMAL_SERVER_URL + "/neptune/brand/onsale";//获得所有品牌,分类,时间等

}
