/*
 * Eagerly created singleton that exchanges a WeChat authorization code for an access token.
 * getWXToken builds a GET URL from the configured app id and secret, the code and a fixed grant
 * type. It then maps the parsed reply onto the caller's callback, turning empty replies into
 * failures.
 */
package com.synerel.sdk.session.otherplatform.manager;

import android.text.TextUtils;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetTokenEntity;

/**
 *
 * 第三方登录管理类
 *
 */
public class OtherSessionManager {
	
	public static OtherSessionManager instance = new OtherSessionManager();
	
	public static OtherSessionManager getInstance() {
		return instance;
	}
	
	// 微信获取token请求URL
	public static final String URL_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	


	/**
	 * 获取微信token信息
	 *
	 * @param code
	 * @param callback
	 */
	public void getWXToken(final String code, final VipAPICallback callback) {
		final String url = URL_ACCESS_TOKEN + "appid=" + BaseConfig.WX_APP_ID
				+ "&secret=" + BaseConfig.WX_APP_SCRIPT + "&code=" + code + "&grant_type=authorization_code";

		// The reply is parsed into WXGetTokenEntity, so onSuccess below receives that type or
		// null.
		AQueryCallbackUtil.commonGet(url, null, WXGetTokenEntity.class, new VipAPICallback() {
			@Override
			public void onSuccess(Object data) {
				// A null body yields status -103 and an entity without access_token yields -102.
				// Both carry the same message, so only the code tells the two cases apart. Request
				// failures are forwarded unchanged below.
				if (data == null) {
					callback.onFailed(new VipAPIStatus(
							-103,
							"微信授权失败"));
					return;
				}

				WXGetTokenEntity wxGetTokenEntity = (WXGetTokenEntity) data;
				if (TextUtils.isEmpty(wxGetTokenEntity.access_token)) {
					callback.onFailed(new VipAPIStatus(
							-102,
							"微信授权失败"));
					return;
				}

				callback.onSuccess(wxGetTokenEntity);
			}

			@Override
			public void onFailed(VipAPIStatus status) {
				callback.onFailed(status);
			}
		});
	}


}
