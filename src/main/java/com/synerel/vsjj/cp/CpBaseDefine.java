/*
 * Constants for statistics reporting: the app short name, page-source codes, format strings for
 * event properties and aggregated event names. Each event name concatenates CpConfig.event_prefix
 * with a fixed key when the class is initialized, so these strings carry whatever prefix is in
 * effect at that moment.
 */
package com.synerel.vsjj.cp;

import com.synerel.sdk.statistics.config.CpConfig;

public class CpBaseDefine {
    /**
     * Passed to CpConfig.setAppShort by CpAppStart.enter.
     */
    public static final String AppName = "weipingjia";

    // 登录页来源字段
    public static final int PAGE_SOURCE_PRODUCT = 2;// 品牌主页来源字段
    public static final int PAGE_SOURCE_COLLOCATION = 5;// 搭配页来源字段
    public static final int PAGE_SOURCE_INFO = 6;

    //the event for cp

    //收藏商品Action格式
    public static final String PropertyLike_Format = "%d_%d_%d";
    //分享给好友格式
    public static final String PropertyShareTo_Format = "%d_%d_%d_%s";

    /**
     * Joins three string values with underscores; for example "a", "b" and "c" give "a_b_c".
     */
    public static final String PropertyAddCart_Format = "%s_%s_%s";


    //以下为聚合Action
    //后台唤醒 backstage_wake
    public static final String ActionMonBackstageWake = CpConfig.event_prefix + "backstage_wake";
    //从后台切到前台
    public static final String ActionMonSwitchingBack = CpConfig.event_prefix + "switching_back";
    //提交订单
    public static final String ActionMonPaySubmitOrder = CpConfig.event_prefix + "pay_submit_order";
    //分享给朋友 share_to
    public static final String ActionMonShareTo = CpConfig.event_prefix + "share_to";
    //收藏的商品like
    public static final String ActionMonLike = CpConfig.event_prefix + "like";
    //加入购物车add_cart
    public static final String ActionMonAddCart = CpConfig.event_prefix + "add_cart";
    //删除商品 del_product
    public static final String ActionMonDelProduct = CpConfig.event_prefix + "del_product";
    //支付方式 pay_type
    public static final String ActionMonPayType = CpConfig.event_prefix + "pay_type";

}
