/*
 * Revokes a Weibo OAuth2 authorization by sending the held access token to the revokeoauth2
 * endpoint through AQuery, then passes the outcome to a Weibo RequestListener. A response body
 * goes to onComplete whether the call succeeded or failed, so the caller parses both cases. Only a
 * failure that carries no error text becomes a WeiboException.
 */
package com.synerel.sdk.session.otherplatform.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博注销授权接口(revokeoauth2)
 * <li> 成功返回 {"result":"true"}
 * <li> 失败返回 {"error":"...","error_code":"21317"}, 同样交给onComplete解析
 */
public class LogoutAPI {

    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

    private final Oauth2AccessToken mAccessToken;

    public LogoutAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public void logout(Context context, final RequestListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Precondition: the token given to the constructor must be non-null, because logout reads
        // it straight away.
        params.put("access_token", mAccessToken.getToken());

        new AQuery(context).ajax(REVOKE_OAUTH_URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String response, AjaxStatus status) {
                // A null listener is allowed; the request is still sent and its result is dropped.
                if (listener == null) {
                    return;
                }
                if (response != null) {
                    listener.onComplete(response);
                } else if (!TextUtils.isEmpty(status.getError())) {
                    // 微博的错误信息在出错的响应体中
                    listener.onComplete(status.getError());
                } else {
                    // Reached only when there is neither a body nor error text;
                    // status.getMessage() supplies the exception text.
                    listener.onWeiboException(new WeiboException(status.getMessage()));
                }
            }
        });
    }
}
