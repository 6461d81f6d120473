package com.synerel.sdk.share_sdk;

import com.synerel.sdk.base.utils.BaseConfig;

/**
 * 分享配置
 */
public class ShareConfig {
    /** 是否列出短信分享 */
    public static boolean SMS_SUPPORT = true;
    /** 微信分享的appId, 与登录、支付使用同一个 */
    public static String WX_APP_ID = BaseConfig.WX_APP_ID;
}
