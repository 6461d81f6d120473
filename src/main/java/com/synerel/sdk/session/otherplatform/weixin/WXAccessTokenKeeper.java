/*
 * Owns the WeChat token's private SharedPreferences file. clear wipes every entry in it
 * synchronously through commit, and it uses the application context, so callers pass no context.
 */
package com.synerel.sdk.session.otherplatform.weixin;

import android.content.Context;

import com.synerel.sdk.base.BaseApplication;

/**
 * 微信token的保存(SharedPreferences)
 */
public class WXAccessTokenKeeper {

    private static final String PREFERENCES_NAME = "sdk_session_weixin";

    /**
     * 清除保存的微信token(用户取消授权时)
     */
    public static void clear() {
        BaseApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }
}
