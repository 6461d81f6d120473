/*
 * Drives Weibo login for one Context, which must be an Activity whenever a new authorization is
 * needed. The constructor loads any stored token. start either reports that token at once if it is
 * still valid, or opens SSO authorization. The SSO result reaches AuthListener only after the host
 * Activity forwards onActivityResult here. AuthListener saves a valid token and reports true or
 * false through WBAuthCallback with a toast. logout asks the server to revoke the token and clears
 * the in-memory copy on success.
 */
package com.synerel.sdk.session.otherplatform.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博登录逻辑
 */
public class WBAuth {

    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;

    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;

    private Context mContext;

    /**
     * Receives every authorization outcome: true with a valid token, false otherwise.
     */
    private  WBAuthCallback mWBAuthCallback;

    private AuthInfo mWeiboAuth;


    public WBAuth(Context context, WBAuthCallback wbAuthCallback)
    {
        mContext = context;
        mWBAuthCallback = wbAuthCallback;
        // Loaded once here, so start can skip authorization when the stored token is still valid;
        // start treats null as no token.
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
    }

    public void start(){
        // A valid cached token short-circuits: the callback fires synchronously and mSsoHandler
        // stays null, so a later onActivityResult does nothing.
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            mWBAuthCallback.callback(true, mAccessToken);

        } else {
            mWeiboAuth = new AuthInfo(mContext, BaseConfig.WB_APP_KEY, "http://m.shop.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // The cast throws ClassCastException unless the Context given to the constructor is an
            // Activity.
            mSsoHandler = new SsoHandler((Activity) mContext, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener());
        }
    }

    public void logout() {
        // 只有 accessToken != null 才能调注销接口 否则无效果
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            // Revocation is asynchronous: mAccessToken is reset only inside this listener, and
            // only on the two outcomes below.
            new LogoutAPI(mAccessToken).logout(mContext, new RequestListener() {
                @Override
                public void onComplete(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A reply without error counts as logged out only when result equals
                            // "true", ignoring case. A missing result key throws JSONException,
                            // which is caught and leaves the token in place.
                            if (obj.isNull("error")) {
                                String value = obj.getString("result");
                                if ("true".equalsIgnoreCase(value)) {
                                   mAccessToken = null;
                                }
                            } else {
                                String code = obj.getString("error_code");
                                if (code.equals("21317")) // accessToken无效,请检查您的应用
                                {
                                    mAccessToken = null;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {

                }
            });
        }
    }

    /**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     *
     * @see {@link Activity#onActivityResult}
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     *    该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                // The token is written before the callback, so a WBAuth constructed during or
                // after the callback reads the new token.
                mWBAuthCallback.callback(true, mAccessToken);
                SessionSupport.showTip(mContext, "授权成功");
            } else {
                // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                mWBAuthCallback.callback(false, mAccessToken);
                // The callback above receives the parsed token even though it failed
                // isSessionValid, so only the boolean tells success.
                SessionSupport.showError(mContext, mContext.getString(R.string.session_weibo_auth_fail_retry_toast));
            }
        }

        @Override
        public void onCancel() {
            // Passes whatever the field holds, which at this point is a token that failed
            // isSessionValid, or null.
            mWBAuthCallback.callback(false, mAccessToken);
            SessionSupport.showTip(mContext, mContext.getString(R.string.session_weibo_auth_cancel_toast));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Handled like a cancel: false with the current field value, plus a retry toast.
            mWBAuthCallback.callback(false, mAccessToken);
            SessionSupport.showError(mContext, mContext.getString(R.string.session_weibo_auth_fail_retry_toast));
        }

    }
}
