// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): Weibo sign-in is not rebuilt here;
// it holds the app's key, redirect address and scope, the members the app calls only.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    final String mAppKey;
    final String mRedirectUrl;
    final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }
}
