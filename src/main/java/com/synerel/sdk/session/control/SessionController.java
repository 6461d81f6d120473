/*
 * Wraps the session server calls and screen navigation behind one controller. Request methods copy
 * their arguments into a param object and pass it to the SessionManager from SessionCreator, often
 * wrapping the caller's VipAPICallback so local broadcasts go out on success or failure. The start
 * methods keep one pending SessionCallback for registration and one for login. They fire it at
 * once when the stored UserEntity's type is non-zero, or else open a screen through the
 * ISessionFlow. Screens report back through sessionCallback(int), which fires and clears the
 * matching pending callback, and a token error broadcast may clear the stored user and reopen
 * login.
 */
package com.synerel.sdk.session.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.DummyVipAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.custom.OtherSessionCreator;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.SessionConfig;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.control.flow.ISessionFlow;
import com.synerel.sdk.session.manager.SessionManager;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.model.request.GetPWResetVerifyCodeParam;
import com.synerel.sdk.session.model.request.GetRevokeTokenParam;
import com.synerel.sdk.session.model.request.LoginParam;
import com.synerel.sdk.session.model.request.MobileRegVerificationParam;
import com.synerel.sdk.session.model.request.MobileRegisterParam;
import com.synerel.sdk.session.model.request.OtherLoginParam;
import com.synerel.sdk.session.model.request.RegistParam;
import com.synerel.sdk.session.model.request.ResetPWParam;
import com.synerel.sdk.session.model.request.SecureCheckParam;

/**
 * <pre>
 * Title：
 * Description：用于提供相关的匹配的登录、注册、修改信息等的数据
 * </pre>
 * 
 * 
 */
public class SessionController {

    /**
     * 注册的回调
     * */
    protected SessionCallback mRegisterCallback;
    /**
     * 登录的回调
     * */
    protected SessionCallback mSessionCallback;

    /**
     * Each instance registers its own receiver for the api_token_error action. The receiver only
     * forwards to onReceiveBroadcast, so a subclass can change the handling by overriding that
     * method.
     */
    public SessionController() {
        LocalBroadcasts.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadcast(context, intent);
            }
        }, "api_token_error");
    }

    /**
     * Chooses by SessionConfig.tokenErrorAction: 1 only wipes the stored user, 2 also opens the
     * normal login, and any other value leaves everything as it is.
     */
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (1 == SessionConfig.tokenErrorAction) {
            // 直接清空
            UserEntityKeeper.clear();
        } else if (2 == SessionConfig.tokenErrorAction) {
            // 清空并启动登录界面
            UserEntityKeeper.clear();

            // The callback here ignores its result, because no caller is waiting on a login
            // started by the token error handler.
            Session.startNormalLogin(context, new SessionCallback() {
                @Override
                public void callback(UserEntity userEntity) {
                    // do nothing
                }
            });
        }
    }

    /**
     * Looked up through SessionCreator on every call rather than kept in a field, so whatever it
     * returns at call time is used; getSessionFlow below works the same way.
     */
    protected SessionManager getSessionManager() {
        return SessionCreator.getSessionManager();
    }

    protected ISessionFlow getSessionFlow() {
        return SessionCreator.getSessionFlow();
    }

    /**
     * 注册<br/>
     * 注册成功后，发送SESSION_REGISTER_SUCCESS广播
     * 
     * @param userName
     * @param passWord
     * @param gender
     * @param sessionId
     * @param captchaCode
     * @param callBack
     */
    public void register(final String userName, final String passWord, final int gender, final String sessionId, final String captchaCode,
                    final VipAPICallback callBack) {
        RegistParam param = new RegistParam();
        param.userName = userName;
        param.password = passWord;
        param.gender = gender;
        param.sessionId = sessionId;
        param.captchaCode = captchaCode;
        // The source always comes from SessionSupport, never from the caller; login and otherLogin
        // do the same.
        param.source = SessionSupport.getSource();

        // SESSION_REGISTER_SUCCESS is sent before the caller's onSuccess, and failure sends no
        // broadcast, unlike login. callBack must not be null, because both paths call it directly.
        getSessionManager().register(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_REGISTER_SUCCESS);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callBack.onFailed(status);
            }
        });
    }

    /**
     * 登录<br/>
     * 登录成功后，发送SESSION_LOGIN_SUCCESS 成功、SESSION_LOGIN_FAILURE 失败广播
     * 
     * @param userName
     * @param passWord
     * @param sessionId
     * @param captchaCode
     * @param callBack
     */
    public void login(final String userName, final String passWord, final String sessionId, final String captchaCode, final VipAPICallback callBack) {
        LoginParam param = new LoginParam();
        param.userName = userName;
        param.password = passWord;
        param.sessionId = sessionId;
        param.captchaCode = captchaCode;
        param.source = SessionSupport.getSource();

        // Both outcomes broadcast here, SESSION_LOGIN_SUCCESS or SESSION_LOGIN_FAILURE, and each
        // is sent before the caller's callback runs.
        getSessionManager().login(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_SUCCESS);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_FAILURE);
                callBack.onFailed(status);
            }
        });
    }

    /**
     * 第三方登录<br/>
     * 登录成功后，发送SESSION_LOGIN_SUCCESS 成功、SESSION_LOGIN_FAILURE 失败广播
     * 
     * @param loginType
     * @param thridUserId
     * @param thridAccessToken
     * @param callBack
     */
    public void otherLogin(final String loginType, final String thridUserId, final String thridAccessToken, final VipAPICallback callBack) {
        OtherLoginParam param = new OtherLoginParam();
        param.loginType = loginType;
        param.thridUserId = thridUserId;
        param.thridAccessToken = thridAccessToken;
        param.source = SessionSupport.getSource();

        // Uses the same broadcast wrapping as login, so listeners cannot tell a third-party login
        // from a password login by the action alone.
        getSessionManager().otherLogin(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_SUCCESS);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_FAILURE);
                callBack.onFailed(status);
            }
        });
    }

    /**
     * 获取找回密码的验证码
     * 
     * @param userName
     * @param callBack
     */
    public void getPWResetVerifyCode(final String userName, final VipAPICallback callBack) {
        GetPWResetVerifyCodeParam param = new GetPWResetVerifyCodeParam();
        param.userName = userName;
        // The caller's callback is passed through unwrapped, so no broadcast is sent;
        // resetPassWord, secureCheck and registerVerificationV2 work the same way.
        getSessionManager().getPWResetVerifyCode(param, callBack);
    }

    /**
     * 重置密码
     * 
     * @param verify
     * @param resetPasswordToken
     * @param newPassword
     * @param callBack
     */
    public void resetPassWord(final String verify, final String resetPasswordToken, final String newPassword, final VipAPICallback callBack) {
        ResetPWParam param = new ResetPWParam();
        param.verify = verify;
        param.resetPasswordToken = resetPasswordToken;
        param.newPassword = newPassword;
        getSessionManager().resetPassWord(param, callBack);
    }

    /**
     * 是否安全
     * 
     * @param checkType
     * @param callBack
     */
    @Deprecated
    public void secureCheck(final String checkType, final VipAPICallback callBack) {
        // Delegates with a null userName, which goes into the param as is.
        secureCheck(checkType, null, callBack);
    }
    
    
    public void secureCheck(final String checkType, final String userName, final VipAPICallback callBack) {
        SecureCheckParam param = new SecureCheckParam();
        param.checkType = checkType;
        param.userName = userName;
        getSessionManager().secureCheck(param, callBack);
    }

    public void startRegister(Context context, SessionCallback sessionCallback) {
        // When preferUseMobileRegister is set, the whole call goes to startMobileRegister, which
        // stores the callback itself.
        if (SessionConfig.preferUseMobileRegister) {
            startMobileRegister(context, sessionCallback);
        } else {
            // Stored before the login check because registerCallback reads this field. A callback
            // stored earlier and not yet fired is replaced without being called.
            mRegisterCallback = sessionCallback;

            // 若未登录，则进入注册页面
            if (isLogin()) {
                // Already logged in: the register callback fires at once with the stored
                // UserEntity and is cleared, and no screen opens.
                registerCallback();
            } else {
                getSessionFlow().enterRegister(context);
            }
        }
    }

    /**
     * 开始手机号码版的注册页面
     * 
     * @param context
     * @param sessionCallback
     */
    public void startMobileRegister(Context context, SessionCallback sessionCallback) {
        // Same rule as startRegister: store first, then either fire at once or open the mobile
        // register screen.
        mRegisterCallback = sessionCallback;

        // 若未登录，则进入注册页面
        if (isLogin()) {
            registerCallback();
        } else {
            getSessionFlow().enterMobileRegister(context);
        }
    }

    /**
     * 开始找回密码
     * 
     * @param context
     */
    public void startFindPassword(Context context) {
        getSessionFlow().enterFindPassword(context);
    }

    public void startNormalLogin(Context context, SessionCallback sessionCallback) {
        // Only one login callback is pending at a time, so a newer start replaces an older one
        // without calling it.
        mSessionCallback = sessionCallback;

        if (isLogin()) {
            sessionCallback();
        } else {
            getSessionFlow().enterNormalLogin(context);
        }
    }

    /**
     * 开始临时账号登录
     * 
     * @param sessionCallback
     */
    public void startTempLogin(SessionCallback sessionCallback) {

        mSessionCallback = sessionCallback;

        if (isLogin()) {
            sessionCallback();
        } else {
            // When not logged in, the callback stays pending until something calls
            // sessionCallback; with SessionFlow, enterTempLogin opens no screen.
            getSessionFlow().enterTempLogin();
        }
    }

    public void logout(Context context, VipAPICallback callback) {
        // Does nothing when no user is logged in, so the callback is never called in that case. A
        // null callback is swapped for DummyVipAPICallback.INSTANCE so the manager always gets
        // one.
        if (this.isLogin()) {
            revokeToken(context, null == callback ? DummyVipAPICallback.INSTANCE : callback);
            // revokeToken has already read the token from Session.getUserEntity() to build its
            // request, so local state is wiped here without waiting for the server reply. The
            // pending login callback is dropped without being called.
            UserEntityKeeper.clear();
            mSessionCallback = null;
            LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGOUT);
        }
    }

    /**
     * Fires the pending login callback at most once, because the field is cleared right after; a
     * second call does nothing until a start method stores a new one. The argument is whatever
     * UserEntityKeeper holds at that moment.
     */
    protected void sessionCallback() {
        if (mSessionCallback != null) {
            mSessionCallback.callback(UserEntityKeeper.readAccessToken());
            mSessionCallback = null;
        }
    }

    /**
     * Register counterpart of sessionCallback(), with the same fire-once rule.
     */
    protected void registerCallback() {
        if (mRegisterCallback != null) {
            mRegisterCallback.callback(UserEntityKeeper.readAccessToken());
            mRegisterCallback = null;
        }
    }

    /**
     * Dispatch for screens reporting completion: 1000 fires the register callback, 3000 and 4000
     * go to the controller from OtherSessionCreator, and 2000 or any other value fires the login
     * callback. For example, type 4000 leaves both of this controller's callbacks pending.
     */
    public void sessionCallback(int type) {
        switch (type) {
        case 1000:
            registerCallback();
            break;
        case 2000:
            sessionCallback();
            break;
        case 3000:
        case 4000:
            OtherSessionCreator.getOtherSessionController().sessionCallback();
            break;
        default:
            sessionCallback();
            break;
        }
    }

    /**
     * 判断用户是否已登陆（普通登录 或者第三方登陆都可以）
     * 
     * @return true=登陆，false=未登陆
     */
    public boolean isLogin() {
        // Logged in means the stored entity's type is anything but 0, so the type 2000 written by
        // registerV2 counts.
        return (UserEntityKeeper.readAccessToken().getType() != 0);
    }

    public boolean isTemp() {
        // Only type 100 counts; since 100 is not 0, isLogin is also true whenever this is.
        return (UserEntityKeeper.readAccessToken().getType() == 100);
    }

    /**
     * 发送token 销毁通知给服务器
     * 
     * @param callback
     */
    public void revokeToken(final Context context, final VipAPICallback callback) {
        GetRevokeTokenParam param = new GetRevokeTokenParam();
        // Each field re-reads Session.getUserEntity() while the request is built, before the call
        // goes to the manager.
        param.userToken = Session.getUserEntity().getUserToken();
        param.userSecret = Session.getUserEntity().getUserSecret();
        param.token = Session.getUserEntity().getUserToken();

        getSessionManager().revokeToken(param, callback);
    }

    /**
     * 注册手机号和邮箱号的接口
     * 
     * @param mobile
     * @param pwd
     * @param ssid
     * @param verifyCode
     * @param callback
     */
    public void registerV2(final Context context, final String mobile, String pwd, String ssid, String verifyCode, final VipAPICallback callback) {
        MobileRegisterParam param = new MobileRegisterParam();
        param.mobile = mobile;
        param.password = pwd;
        param.verifyCode = verifyCode;
        param.ssid = ssid;
        getSessionManager().registerV2(param, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // If data is not a UserEntity, the cast throws; if it is null, the first setter
                // throws. Either way the exception is only printed, nothing is written, and the
                // caller still gets onSuccess.
                try {
                    UserEntity userEntity = (UserEntity) data;
                    userEntity.setAuto(true);
                    // The entity is marked auto, given type 2000 so that isLogin turns true, and
                    // stamped with the current time before it is stored.
                    userEntity.setType(2000);
                    userEntity.setSaveTime(System.currentTimeMillis());

                    UserEntityKeeper.writeAccessToken(userEntity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Here the caller's onSuccess runs before SESSION_REGISTER_SUCCESS is sent, the
                // reverse of the order in register.
                callback.onSuccess(data);
                LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_REGISTER_SUCCESS);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }

    /**
     * 需要验证的手机号的接口
     * 
     * @param mobile
     * @param callback
     */
    public void registerVerificationV2(final Context context, final String mobile, final VipAPICallback callback) {
        MobileRegVerificationParam param = new MobileRegVerificationParam();
        param.mobile = mobile;
        getSessionManager().registerVerificationV2(param, callback);
    }

    /**
     * 进入手机号验证页面
     * 
     * @param context
     */
    public void startMobileRegVerification(Context context) {
        getSessionFlow().enterMobileRegVerification(context);
    }

    /**
     * 从注册页面起始登录界面
     * 
     * @param context
     */
    public void startNormalLoginFromReg(Context context) {
        // Fires and clears the pending register callback with the stored entity before the login
        // screen opens. This way the register caller gets a result even though the user moved on
        // to login.
        sessionCallback(1000);
        getSessionFlow().enterNormalLogin(context);
    }

}
