/*
 * Defines the login module's contract for other modules. It covers starting the login flows
 * (temporary, normal, WeiXin, WeiBo), registration and password recovery. It also covers querying
 * login state and the current user, and logging out with or without a VipAPICallback. The start
 * methods report back through a SessionCallback.
 */
package com.synerel.sdk.session;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 登录注册模块接口, 由Session.init注册SessionInterfaceImpl, 其他模块通过InternalModuleRegister.getSession()访问
 */
public interface SessionInterface {

    void startTempLogin();

    void startNormalLogin(Context context, SessionCallback sessionCallback);

    void startWeiXinLogin(Context context, SessionCallback sessionCallback);

    void startWeiBoLogin(Context context, SessionCallback sessionCallback);

    void startRegister(Context context, SessionCallback sessionCallback);

    void startFindPasswordActivity(Context context);

    boolean checkLogin(Context context);

    UserEntity getUserEntity();

    void logout();

    void logout(Context context, VipAPICallback apiCallback);

    boolean isLogin();

    boolean isTemp();
}
