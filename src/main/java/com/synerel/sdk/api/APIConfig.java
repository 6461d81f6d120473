/*
 * Central list of SDK endpoint URLs. Each is ROOT plus a module, action and version path, and ROOT
 * is BaseConfig.DOMAIN followed by NEPTURE, so every value is computed when the class initializes.
 * Example: "order/detail/v1" becomes BaseConfig.DOMAIN + "/neptune/order/detail/v1".
 */
package com.synerel.sdk.api;

import com.synerel.sdk.base.utils.BaseConfig;

/**
 * SDK接口地址，格式统一为 BaseConfig.DOMAIN + NEPTURE + "模块/动作/版本"。
 */
public class APIConfig {

    /** 接口根路径，以/结尾 */
    public static final String NEPTURE = "/neptune/";

    /**
     * Private, so other classes such as AddressManager rebuild this prefix from BaseConfig.DOMAIN
     * and NEPTURE.
     */
    private static final String ROOT = BaseConfig.DOMAIN + NEPTURE;

    // 用户
    public static final String POST_SESSION_REGISTER = ROOT + "user/register/v1";
    public static final String POST_SESSION_LOGIN = ROOT + "user/login/v1";
    public static final String POST_SESSION_OTHER_LOGIN = ROOT + "user/other_login/v1";
    public static final String GET_SESSION_PASSWORD_GET_RESET_VERIFICATION_CODE = ROOT + "user/get_reset_password_verification/v1";
    public static final String POST_SESSION_PASSWORD_RESET = ROOT + "user/reset_password/v1";
    public static final String POST_SESSION_SECURE_CHECK = ROOT + "user/secure_check/v1";
    public static final String GET_SESSION_REVOKE_TOKEN = ROOT + "user/revoke_token/v1";
    public static final String POST_SESSION_MOBILE_REGISTER = ROOT + "user/mobile_register/v1";
    public static final String POST_SESSION_MOBILE_REGISTER_VERIFICATION = ROOT + "user/mobile_register_verification/v1";

    // 订单
    public static final String POST_CREATE_ORDER = ROOT + "order/create/v1";
    public static final String POST_EDIT_ORDER_PAYMENT = ROOT + "order/edit_payment/v1";
    public static final String GET_ORDERS = ROOT + "order/list/v1";
    public static final String GET_ORDER_DETAIL = ROOT + "order/detail/v1";
    public static final String POST_CANCEL_ORDER = ROOT + "order/cancel/v1";

    // 优惠券
    public static final String GET_COUPON_LIST = ROOT + "coupon/list/v1";
    public static final String GET_USABLE_COUPON_LIST = ROOT + "coupon/usable_list/v1";
    /**
     * Differs from the v1 usable-coupon URL only in the version segment of the path.
     */
    public static final String GET_USABLE_COUPON_LIST_V2 = ROOT + "coupon/usable_list/v2";
    public static final String POST_ACTIVATE_COUPON = ROOT + "coupon/activate/v1";

    // 统计
    public static final String POST_STATISTICS_UPLOAD = ROOT + "statistics/upload/v1";
}
