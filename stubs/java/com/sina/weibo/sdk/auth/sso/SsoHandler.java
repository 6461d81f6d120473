// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): Weibo sign-in is not rebuilt
// here. The Weibo client is never present, so authorize reports an error to its listener at once
// and no authorisation result ever comes back through authorizeCallBack.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private WeiboAuthListener mAuthListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        mAuthListener = listener;
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo is not available"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Nothing was started, so there is no result to hand on.
    }
}
