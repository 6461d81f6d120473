/*
 * Gives the app one entry point to the data layer. Each method creates a fresh API object bound to
 * the stored context and delegates a single call to it, returning that result unchanged. No state
 * besides the context is kept, so calls are independent and nothing is cached between them. Every
 * method declares Exception and passes API failures straight through, so callers must handle
 * network and parse errors. Brand favourites go to BrandFavorInfoAPI, product favourites to
 * ProductFavorInfoAPI, catalogue calls to ProductInfoAPI, and profile, verification-code, feedback
 * and boot-id calls to UserInfoAPI.
 */
package com.synerel.vsjj.data;

import android.content.Context;

import com.synerel.vsjj.data.api.AdvertisementAPI;
import com.synerel.vsjj.data.api.AppStartInfoAPI;
import com.synerel.vsjj.data.api.CollectionAPI;
import com.synerel.vsjj.data.api.FeatureAPI;
import com.synerel.vsjj.data.api.ProductFavorInfoAPI;
import com.synerel.vsjj.data.api.ProductInfoAPI;
import com.synerel.vsjj.data.api.UserInfoAPI;
import com.synerel.vsjj.data.api.VersionAPI;
import com.synerel.vsjj.data.model.AdvertisementItem;
import com.synerel.vsjj.data.model.BootIdModel;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.data.model.ClassifyItem;
import com.synerel.vsjj.data.model.CollectedData;
import com.synerel.vsjj.data.model.CollectionGroupModel;
import com.synerel.vsjj.data.model.NewProductsWithNum;
import com.synerel.vsjj.data.model.ProductSkuInfo;
import com.synerel.vsjj.data.model.UserInfoAAndN;
import com.synerel.vsjj.data.model.UserInfoModel;
import com.synerel.vsjj.data.model.VerifyModel;
import com.synerel.vsjj.data.model.VersionModel;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.data.model.VipProductListInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataService {
    /**
     * Handed to every API object this facade creates. Whatever context is passed in, including an
     * Activity, stays referenced as long as this instance lives.
     */
    Context mContext;

    /**
     * Not a cached singleton: each call returns a new instance holding the given context.
     */
    public static DataService getInstance(Context context) {
        DataService instance = new DataService(context);
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DataService(Context context) {
        mContext = context;
    }


    public VersionModel getVersionInfo() throws Exception {
        VersionAPI versionAPI = new VersionAPI(mContext);

        return versionAPI.getVersionInfo();
    }


    public ArrayList<CollectionGroupModel> getCollectionGroupList(String sinceId, String maxId, String limit, String offset, String isTop) throws Exception {
        CollectionAPI apiGetCollectionGroupList = new CollectionAPI(mContext);

        // Forwards all five paging arguments to CollectionAPI unchanged and in the same order.
        return apiGetCollectionGroupList.getCollectionGroupList(sinceId, maxId, limit, offset, isTop);
    }

    /**
     * 品牌信息
     * @param brandId
     * @throws Exception
     */
    public BrandInfo getBrandInfoDetail(String brandId) throws Exception {
        ProductInfoAPI productInfoAPI = new ProductInfoAPI(mContext);

        return productInfoAPI.getBrandDetail(brandId);
    }

    /**
     *
     * @param brand_id
     * @param page_number
     * @param page_limit
     * @param cat_id ,多个分类之间用空格分隔,第一个分类优先级最大.非必传字段
     * @param filter_stock 1,筛选有货商品，0,不筛选有货商品.非必传字段
     * @param sort 排序代码.非必传字段,目前可传1，不传即不排序
     * @param size_name 商品尺寸，非必传字段
     * @throws Exception
     */
    public VipProductListInfo getProducts(String brand_id, int page_number, int page_limit, String cat_id, int filter_stock, int sort, String size_name) throws Exception {
        ProductInfoAPI productInfoAPI = new ProductInfoAPI(mContext);

        // The int arguments are forwarded as given; the optional fields are described in the
        // javadoc above.
        return productInfoAPI.getBrandInfo(brand_id, page_number, page_limit, cat_id, filter_stock, sort, size_name);
    }

    /**
     * 添加品牌收藏
     * @param brandSn
     * @throws Exception
     */
    public boolean addFavorBrand(String brandSn) throws Exception{
        BrandFavorInfoAPI brandFavorInfoAPI = new BrandFavorInfoAPI(mContext);

        // BrandFavorInfoAPI returns true or throws, so false never comes back from here.
        return brandFavorInfoAPI.addFavorBrand(brandSn);
    }

    /**
     * 取消品牌收藏
     * @param brandSn
     * @throws Exception
     */
    public boolean deleteFavorBrand(String brandSn) throws Exception{
        BrandFavorInfoAPI brandFavorInfoAPI = new BrandFavorInfoAPI(mContext);

        // Delegates to BrandFavorInfoAPI.deleteFavorProduct, which posts brandSn with bId=3; true
        // means the request and getData finished without an exception.
        return brandFavorInfoAPI.deleteFavorProduct(brandSn);
    }

    /**取得商品收藏支持多商品查询*/
    public void getFavorList() throws Exception{

        ProductFavorInfoAPI productFavorInfoAPI = new ProductFavorInfoAPI(mContext);

        // Returns nothing; whatever getFavorList produces is not passed back to the caller.
        productFavorInfoAPI.getFavorList();
    }

    /**添加商品收藏*/
    public boolean addFavorProduct(String goodsId, String brandId, String skuid) throws Exception{

        ProductFavorInfoAPI productFavorInfoAPI = new ProductFavorInfoAPI(mContext);

        // Passes goodsId, brandId and skuid in that order; deleting needs only goodsId and skuid.
        return productFavorInfoAPI.addFavorProduct(goodsId, brandId, skuid);
    }

    /**删除商品收藏*/
    public boolean deleteFavorProduct(String goodsId, String skuid) throws Exception{

        ProductFavorInfoAPI productFavorInfoAPI = new ProductFavorInfoAPI(mContext);

        return productFavorInfoAPI.deleteFavorProduct(goodsId, skuid);
    }

    /**取得sku信息，产品平台*/
    public ArrayList<ProductSkuInfo> getProductSkuInfo(String productId) throws Exception{

        ProductInfoAPI productInfoAPI = new ProductInfoAPI(mContext);

        return productInfoAPI.getProductSkuInfo(productId);
    }

    /**取得品牌的基本信息，批量查询品牌时使用。*/
    public ArrayList<BrandInfo> getChannelInfoList(String channelId, String brandids) throws Exception {
        ProductInfoAPI productInfoAPI = new ProductInfoAPI(mContext);

        return productInfoAPI.getChannelInfoList(channelId, brandids);
    }

    /**取得商品详细信息*/
    public VipProductItem getProductDetail(String gid) throws Exception{

        ProductInfoAPI productInfoAPI = new ProductInfoAPI(mContext);

        return productInfoAPI.getProductDetail(gid);
    }

    /**取得精选集合*/
    public CollectedData getFeatureList(HashMap map) throws Exception{

        FeatureAPI featureAPI = new FeatureAPI(mContext);

        // Overload taking a raw HashMap of request values, delegated to FeatureAPI.getList.
        return featureAPI.getList(map);
    }

    /**取得精选集合*/
    public CollectedData getFeatureList(String offset, String limit, String type) throws Exception{

        FeatureAPI featureAPI = new FeatureAPI(mContext);

        // Overload taking offset, limit and type as strings, delegated to FeatureAPI.geList.
        return featureAPI.geList(offset, limit, type);
    }

    /**首页广告*/
    public ArrayList<AdvertisementItem> getFirstPageAD(String zoneId) throws Exception{

        AdvertisementAPI advertisementAPI = new AdvertisementAPI(mContext);

        return advertisementAPI.getFirstPageAD(zoneId);
    }

    /**修改昵称*/
    public boolean updateUserNickname(String nickname) throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        return userInfoAPI.updateNickName(nickname);
    }

    /**修改头像*/
    public boolean updateUserAvatar(File avatar) throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        // The avatar File is passed to UserInfoAPI as is; this method does not check its existence
        // or size.
        return userInfoAPI.updateAvatar(avatar);
    }

    /**获取个人信息*/
    public UserInfoAAndN getUserInfo() throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        // Returns the combined UserInfoAAndN model, while getUserBaseInfo below returns the
        // smaller UserInfoModel.
        return userInfoAPI.getUserInfo();
    }

    /**获取基础个人信息*/
    public UserInfoModel getUserBaseInfo() throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        return userInfoAPI.getUserBaseInfo();
    }

    /**更新个人信息*/
    public boolean updateUserBaseInfo(String param, String value) throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        // Updates one field per call, named by param and set to value.
        return userInfoAPI.updateUserBaseInfo(param, value);
    }

    /**获取app启动信息*/
    public String getAppInfo() throws Exception{

        AppStartInfoAPI appstartinfoapi = new AppStartInfoAPI(mContext);

        // Returns the raw string from AppStartInfoAPI; any parsing is left to the caller.
        return appstartinfoapi.getAppInfo();
    }

    /**获取app分类信息*/
    public ArrayList<ClassifyItem> getClassify() throws Exception{

        ProductInfoAPI productinfoapi = new ProductInfoAPI(mContext);

        return productinfoapi.getClassify();
    }

    /**取得分类商品列表*/
    public ArrayList<VipProductItem> getClassifyProducts(String catId, String gradle, int page) throws Exception{

        ProductInfoAPI productinfoapi = new ProductInfoAPI(mContext);

        return productinfoapi.getClassifyProducts(catId, gradle, page);
    }

    /**取得分类商品列表星期新品*/
    public NewProductsWithNum getNewClassifyProducts(String catId, String gradle, int page) throws Exception{

        ProductInfoAPI productinfoapi = new ProductInfoAPI(mContext);

        // Same arguments as getClassifyProducts, but the result is a NewProductsWithNum.
        return productinfoapi.getNewClassifyProducts(catId, gradle, page);
    }

    /**刷新验证码*/
    public VerifyModel getVerify(String mobile) throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        // The returned VerifyModel is paired with checkVerify, which takes the mobile, an ssid and
        // the code the user entered.
        return userInfoAPI.getVerify(mobile);
    }

    /**检查验证码*/
    public boolean checkVerify(String mobile, String ssid, String verify) throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        return userInfoAPI.checkVerify(mobile, ssid, verify);
    }

    /**意见反馈*/
    public boolean sendFeedback(Map map) throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        // The feedback Map is passed through untyped, so its keys must already match what
        // UserInfoAPI.sendFeedback expects.
        return userInfoAPI.sendFeedback(map);
    }

    /**获取bootId*/
    public BootIdModel getBootId() throws Exception{

        UserInfoAPI userInfoAPI = new UserInfoAPI(mContext);

        // Delegates to UserInfoAPI like the other account calls; nothing is stored here.
        return userInfoAPI.getBootId();
    }

}
