/*
 * Wraps each session server call (registration, login, third-party login, password reset, security
 * check, token revoke and the two-step mobile registration) as a one-line hand-off to
 * AQueryCallbackUtil. Every method pairs an APIConfig endpoint constant with the caller's
 * parameter object and an expected result class. It passes the caller's VipAPICallback through
 * untouched, so outcomes reach the caller only through that callback. The class has no fields.
 */
package com.synerel.sdk.session.manager;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.session.model.request.GetPWResetVerifyCodeParam;
import com.synerel.sdk.session.model.request.GetRevokeTokenParam;
import com.synerel.sdk.session.model.request.LoginParam;
import com.synerel.sdk.session.model.request.MobileRegVerificationParam;
import com.synerel.sdk.session.model.request.MobileRegisterParam;
import com.synerel.sdk.session.model.request.OtherLoginParam;
import com.synerel.sdk.session.model.request.RegistParam;
import com.synerel.sdk.session.model.request.ResetPWParam;
import com.synerel.sdk.session.model.request.SecureCheckParam;
import com.synerel.sdk.session.model.result.GetPWResetVerifyCodeResult;
import com.synerel.sdk.session.model.result.GetRevokeTokenResult;
import com.synerel.sdk.session.model.result.MobileRegVerificationResult;
import com.synerel.sdk.session.model.result.MobileRegisterResult;
import com.synerel.sdk.session.model.result.SecureCheckResult;
import com.synerel.sdk.session.model.result.UserResult;

public class SessionManager{
    /**
     * 注册
     * 
     * @param param
     * @param callBack
     */
    public void register(RegistParam param, VipAPICallback callBack){
        // Register, login and otherLogin all expect UserResult, so callers handle the same result
        // shape whichever of the three they use.
        AQueryCallbackUtil.post(APIConfig.POST_SESSION_REGISTER, param, UserResult.class, callBack);
    }
    
    /*
     * 登录
     */
    public void login(LoginParam param,VipAPICallback callBack){
        AQueryCallbackUtil.post(APIConfig.POST_SESSION_LOGIN, param, UserResult.class, callBack);
    }
    
    /**
     * 第三方登录
     *
     * @param param
     * @param callBack
     */
    public void otherLogin(OtherLoginParam param, VipAPICallback callBack) {
        AQueryCallbackUtil.post(APIConfig.POST_SESSION_OTHER_LOGIN, param, UserResult.class, callBack);
    }

    /**
     * 获取重置密码验证码
     * 
     * @param param
     * @param callBack
     */
    public void getPWResetVerifyCode(GetPWResetVerifyCodeParam param, VipAPICallback callBack) {
        // One of the two GET calls here; the parameter object is passed exactly as in the POST
        // calls, so how its fields reach the request is decided inside AQueryCallbackUtil.
        AQueryCallbackUtil.get(APIConfig.GET_SESSION_PASSWORD_GET_RESET_VERIFICATION_CODE, param,
                GetPWResetVerifyCodeResult.class, callBack);
    }

    /**
     * 重置密码
     * 
     * @param param
     * @param callBack
     */
    public void resetPassWord(ResetPWParam param, VipAPICallback callBack) {
        // Expects plain BaseResult, so success carries no operation-specific result type.
        AQueryCallbackUtil.post(APIConfig.POST_SESSION_PASSWORD_RESET, param, BaseResult.class, callBack);
    }

    /**
     * 固若金汤
     * 
     * @param param
     * @param callBack
     */
    public void secureCheck(SecureCheckParam param, VipAPICallback callBack) {
        // The only method in this class that goes through commonPost rather than post.
        AQueryCallbackUtil.commonPost(APIConfig.POST_SESSION_SECURE_CHECK, param, SecureCheckResult.class, callBack);
    }

    /**
     * 获取修改密码的token
     * 
     * @param param
     * @param callBack
     */
    public void revokeToken(GetRevokeTokenParam param, VipAPICallback callBack) {
        // Uses GET, like getPWResetVerifyCode, and expects GetRevokeTokenResult.
        AQueryCallbackUtil.get(APIConfig.GET_SESSION_REVOKE_TOKEN, param, GetRevokeTokenResult.class, callBack);
    }
    /**
     * 手机号码注册(新的手机注册接口)
     * @param param
     * @param callBack
     */
    public void registerV2(MobileRegisterParam param, VipAPICallback callBack) {
        // MobileRegisterResult extends UserResult, so a successful mobile registration yields the
        // same result type as login.
        AQueryCallbackUtil.post(APIConfig.POST_SESSION_MOBILE_REGISTER, param, MobileRegisterResult.class, callBack);
    }
    
    /**
     * 手机号码注册
     *
     * @param param
     * @param callBack
     */
    public void registerVerificationV2(MobileRegVerificationParam param, VipAPICallback callBack) {
        // The expected result is typed on MobileRegVerCodeEntity (code and ssid);
        // MobileRegisterParam, sent by registerV2, also has an ssid field.
        AQueryCallbackUtil.post(APIConfig.POST_SESSION_MOBILE_REGISTER_VERIFICATION, param, MobileRegVerificationResult.class, callBack);
    }
}
