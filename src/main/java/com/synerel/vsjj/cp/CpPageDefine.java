/*
 * Page-name constants for statistics reporting, each built by concatenating CpConfig.page_prefix
 * with a fixed page key. They cover onboarding, login and registration, the user center, orders
 * and addresses, channels, product lists and details, the cart and payment pages. The
 * concatenation is evaluated no later than class initialization, so every constant carries the
 * prefix in effect then, and later changes to the prefix do not alter these strings. Some keys
 * match event keys in CpEventDefine, such as goods_size, but take the page prefix instead of the
 * event prefix, so page and event names stay distinct whenever the two prefixes differ.
 */
package com.synerel.vsjj.cp;

import com.synerel.sdk.statistics.config.CpConfig;

/**
 * Holds only static final strings and keeps no state. A new page should be added as another
 * constant built the same way from page_prefix, so its name follows the same prefix-plus-key
 * pattern as the rest.
 */
public class CpPageDefine {
    
    /**
     * Combines two string values with an underscore; for example String.format with "123" and
     * "456" yields "123_456". Each %s needs a matching argument, or String.format throws
     * MissingFormatArgumentException.
     */
    public static final String PropertyCommodityDetail_Format = "%s_%s";
    
    // 功能页
    public static final String PageFunction = CpConfig.page_prefix + "function";
    
    // 新手引导说明页面
    public static final String PageNewUserDirections = CpConfig.page_prefix + "newuser_directions";
    
    // 仓库选择
    public static final String PageWarehouse = CpConfig.page_prefix + "warehouse";
    
    // 登录页
    public static final String PageLogin = CpConfig.page_prefix + "login";
    
    // 注册页
    public static final String PageRegister = CpConfig.page_prefix + "register";
    
    // 发送密码设置邮件
    public static final String PageSendPwd = CpConfig.page_prefix + "send_pwd";
    
    // 我的 user_center/mine
    public static final String PageUserCenter = CpConfig.page_prefix + "user_center";
    
    // 个人资料指定 user_profile
    public static final String PageUserProfile = CpConfig.page_prefix + "user_profile";
    
    // 设置密码入口页面 setpwd
    public static final String PageSetPwd = CpConfig.page_prefix + "setpwd";
    
    // 待付款 wait_pay_order
    public static final String PageWaitPay = CpConfig.page_prefix + "wait_pay_order";
    
    // 待收货 wait_receipt_order
    public static final String PageWaitReceipt = CpConfig.page_prefix + "wait_receipt_order";
    
    // 物流详情 order_detail_freight
    public static final String PageLogisticsDetail = CpConfig.page_prefix + "order_detail_freight";
    
    // 订单详情 order_detail
    public static final String PageOrderDetail = CpConfig.page_prefix + "order_detail";
    
    // 地址管理 address_manage
    public static final String PageAddressManager = CpConfig.page_prefix + "address_manage";
    
    // 添加地址详情 add_adressdetail
    public static final String PageAddAddress = CpConfig.page_prefix + "add_adressdetail";
    
    // 修改地址详情 modify_adressdetail
    public static final String PageModifyAddress = CpConfig.page_prefix + "modify_adressdetail";
    
    // 个人设置 user_setting
    public static final String PageUserSetting = CpConfig.page_prefix + "user_setting";
    
    // vip客服 app_service
    public static final String PageUserService = CpConfig.page_prefix + "app_service";
    
    // 关于我们 about
    public static final String PageUserAbout = CpConfig.page_prefix + "about";
    
    // 大频道精选页面 channel_chosen_big
    public static final String PageBigChannel = CpConfig.page_prefix + "channel_chosen_big";
    
    // 频道情景页面 channel_chosen_small
    public static final String PageSmallChannel = CpConfig.page_prefix + "channel_chosen_small";
    
    // 频道特卖页面channel_flash_sale
    public static final String PageflashSale = CpConfig.page_prefix + "channel_flash_sale";
    
    // 频道分类页面channel_category
    public static final String PageCategory = CpConfig.page_prefix + "channel_category";
    
    // 情景商品列表 situation_commodity_list
    public static final String PageSituationList = CpConfig.page_prefix + "situation_commodity_list";
    
    // 情景详情页面
    public static final String PageSituationProduct = CpConfig.page_prefix + "situation_product";
    
    // 品牌商品列表 information_commodity_list
    public static final String PageInformationList = CpConfig.page_prefix + "information_commodity_list";
    
    // 分类商品列表 commodity_list
    public static final String PageCommodityList = CpConfig.page_prefix + "commodity_list";
    
    // 商品详情 commodity_detail
    public static final String PageCommodityDetail = CpConfig.page_prefix + "commodity_detail";
    
    // 尺码选择 goods_size
    public static final String PageGoodSize = CpConfig.page_prefix + "goods_size";
    
    // 大图浏览 big_goods_image
    public static final String PageBigGoodImage = CpConfig.page_prefix + "big_goods_image";
    
    // 购物车 cart
    public static final String PageCart = CpConfig.page_prefix + "cart";
    
    // 确认订单页 结算台
    public static final String PageSettleAccounts = CpConfig.page_prefix + "settleaccounts";
    
    // 支付成功 pay_success
    public static final String PagePaySuccess = CpConfig.page_prefix + "pay_success";
    
    // 支付失败 pay_failure
    public static final String PagePayFail = CpConfig.page_prefix + "pay_failure";
    
    // 重新支付
    public static final String PageSecondPay = CpConfig.page_prefix + "pay_second_time";

}
