/*
 * Implements SessionInterface by delegating to the controller from SessionCreator. The WeiXin and
 * WeiBo logins are the exception and go to the controller from OtherSessionCreator. The class
 * keeps no state: each call fetches its controller again, and the user entity is read from
 * UserEntityKeeper.
 */
package com.synerel.sdk.session;

import android.content.Context;

import com.synerel.sdk.api.DummyVipAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.custom.OtherSessionCreator;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;

public class SessionInterfaceImpl implements SessionInterface {

	@Override
	public void startTempLogin() {

	}

	@Override
	public void startNormalLogin(Context context, SessionCallback sessionCallback) {
		SessionCreator.getSessionController().startNormalLogin(context, sessionCallback);
	}

	@Override
	public void startWeiXinLogin(Context context, SessionCallback sessionCallback) {
		OtherSessionCreator.getOtherSessionController().startWeiXinLogin(context, sessionCallback);
	}

	@Override
	public void startWeiBoLogin(Context context, SessionCallback sessionCallback) {
		OtherSessionCreator.getOtherSessionController().startWeiBoLogin(context, sessionCallback);
	}

	@Override
	public void startRegister(Context context, SessionCallback sessionCallback) {
		SessionCreator.getSessionController().startRegister(context, sessionCallback);
	}

	@Override
	public void startFindPasswordActivity(Context context) {
		SessionCreator.getSessionController().startFindPassword(context);
	}

	@Override
	public boolean checkLogin(Context context) {
		// When the user is not logged in, starts the normal login screen with a callback that
		// ignores the resulting user. It then returns false at once, before login can finish.
		if (isLogin()) {
			return true;
		}
		else {
			startNormalLogin(context, new SessionCallback() {
				@Override
				public void callback(UserEntity userEntity) {
				}
			});
			return false;
		}
	}

	@Override
	public UserEntity getUserEntity() {
		// Reads the stored entity on every call rather than caching it.
		return UserEntityKeeper.readAccessToken();
	}

	@Override
	public void logout() {
		// Uses the application context and the shared DummyVipAPICallback instance, so the outcome
		// of the logout request is not reported to anyone.
		SessionCreator.getSessionController().logout(BaseApplication.getAppContext(), DummyVipAPICallback.INSTANCE);
	}

	@Override
	public void logout(Context context, VipAPICallback apiCallback) {
		SessionCreator.getSessionController().logout(context, apiCallback);
	}

	@Override
	public boolean isLogin() {
		return SessionCreator.getSessionController().isLogin();
	}

	@Override
	public boolean isTemp() {
		return SessionCreator.getSessionController().isTemp();
	}

}
