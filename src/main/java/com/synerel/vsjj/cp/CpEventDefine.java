package com.synerel.vsjj.cp;

import com.synerel.sdk.statistics.config.CpConfig;

/**
 * Touch 事件统计
 */

public class CpEventDefine {
    
    // 唤醒 backstage_wake
    public static final String EventWake = CpConfig.event_prefix + "backstage_wake";
    
    // 切到后台 switching_back
    public static final String EventSwitchBack = CpConfig.event_prefix + "switching_back";
    
    // 联合登录 union_login
    public static final String EventUnionLogin = CpConfig.event_prefix + "union_login";
    
    // 手机获取验证码 bindingadd_phone_msg
    public static final String EventVerifCode = CpConfig.event_prefix + "bindingadd_phone_msg";
    
    // 记住登录状态 remember_login_status
    public static final String EventRemStatue = CpConfig.event_prefix + "remember_login_status";
    
    // 密码明文暗文按钮 password_switch
    public static final String EventPwdSwitch = CpConfig.event_prefix + "password_switch";
    
    // 产品图片跳转到首页 picture_go_index
    public static final String EventPicGoIndex = CpConfig.event_prefix + "picture_go_index";
    
    // 产品图片滑动 picture_sliding
    public static final String EventPicSlide = CpConfig.event_prefix + "picture_sliding";
    
    // 精选滑动统计 chosen_sliding
    public static final String EventChosenSliding = CpConfig.event_prefix + "chosen_sliding";
    
    // 精选小图曝光 chosen_small_expose
    public static final String EventSmallExpose = CpConfig.event_prefix + "chosen_small_expose";
    
    // 情景滚动统计 situation_sliding
    public static final String EventSituationSliding = CpConfig.event_prefix + "situation_sliding";
    
    // 品牌开售 on_sale
    public static final String EventOnSale = CpConfig.event_prefix + "on_sale";
    
    // 品牌排序 sequence
    public static final String EventSequence = CpConfig.event_prefix + "sequence";
    
    // 选择品牌尺码 goods_size
    public static final String EventGoodsSize = CpConfig.event_prefix + "goods_size";
    
    // 商品收藏 goods_like
    public static final String EventGoodsLike = CpConfig.event_prefix + "goods_like";
    
    // 商品取消收藏 cancel_goods_like
    public static final String EventCancelGoodsLike = CpConfig.event_prefix + "cancel_goods_like";
    
    // 商品大图滑动 product_image_sliding
    public static final String EventSlideImage = CpConfig.event_prefix + "product_image_sliding";
    
    // 回到顶部 back_to_top
    public static final String EventGotoTop = CpConfig.event_prefix + "back_to_top";
    
    // 购物车内加入商品 add_cart // 我的收藏 add_cart // 搭配详情 add_cart
    public static final String EventAddCart = CpConfig.event_prefix + "add_cart";
    
    // 修改商品数量 modify_product_quantity
    public static final String EventModityQuantity = CpConfig.event_prefix + "modify_product_quantity";
    
    // 删除商品 del_product
    public static final String EventDelProduct = CpConfig.event_prefix + "del_product";
    
    // 提交订单 pay_submit_order
    public static final String EventSubmitOrder = CpConfig.event_prefix + "pay_submit_order";
    
    // 400 热线电话 400_service
    public static final String Event400Server = CpConfig.event_prefix + "400_service";
    
    // 清理缓存 wipe_cache
    public static final String EventWipeCache = CpConfig.event_prefix + "wipe_cache";
    
    // 接受推送 receive_advice
    public static final String EventReceiveAdv = CpConfig.event_prefix + "receive_advice";
    
    // 接受图片聚合 receive_image
    public static final String EventReceiveImg = CpConfig.event_prefix + "receive_image";
    
    // 个人中心的 检查更新 update
    public static final String EventUpdate = CpConfig.event_prefix + "update";
    
    // 分享 share_to
    public static final String EventShare = CpConfig.event_prefix + "share_to";

}
