/*
 * Callback reporting whether a Weibo authorization succeeded, together with the resulting OAuth2
 * token.
 */
package com.synerel.sdk.session.otherplatform.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权结果回调
 */
public interface WBAuthCallback {

    void callback(boolean isSuccess, Oauth2AccessToken oauth2AccessToken);
}
