/*
 * Drives WeChat and Weibo sign-in. The start methods store the caller's SessionCallback, then
 * either answer it at once when already logged in or launch the platform's authorization. wxLogin
 * and wbLogin turn platform credentials into a server session through
 * SessionController.otherLogin. They tag the returned UserEntity with a login type, stamp it and
 * persist it through UserEntityKeeper. sessionCallback hands the stored user to the stored
 * callback once and then clears it, so a start call must come first for anything to be reported.
 */
package com.synerel.sdk.session.otherplatform.control;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.OtherSessionCreator;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.otherplatform.manager.OtherSessionManager;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetTokenEntity;
import com.synerel.sdk.session.otherplatform.weixin.WXAuth;

public class OtherSessionController {

    /**
     * Only one pending callback fits here: a second start call before sessionCallback() replaces
     * the first, and the first is never invoked.
     */
    protected SessionCallback mSessionCallback;

    protected SessionController mSessionController = SessionCreator.getSessionController();
    
    public static OtherSessionController getInstance() {
        return OtherSessionCreator.getOtherSessionController();
    }

    public void startWeiXinLogin(Context activityContext,SessionCallback sessionCallback) {
        mSessionCallback = sessionCallback;
        if(isLogin()){
            sessionCallback();
        } else {
            WXAuth wxAuth = new WXAuth(activityContext);
            // When start fails, the installed check picks the toast: installed gives the generic
            // failure text, otherwise the not-installed text. Either way the callback is answered
            // immediately; on success it waits for a later sessionCallback().
            boolean stated = wxAuth.start();
            if (!stated){
                if(WXAuth.isWXAppInstalled(activityContext)){
                    ToastUtils.showToast(activityContext.getString(R.string.session_weixin_login_fail_toast));
                }else{
                    ToastUtils.showToast(activityContext.getString(R.string.session_weixin_notinstall_toast));
                }
                sessionCallback();
            }
        }
    }
    
    public void startWeiBoLogin(Context activityContext,final SessionCallback sessionCallback) {
        mSessionCallback = sessionCallback;
        if(isLogin()){
            sessionCallback();
        } else {
            // Unlike the WeChat path, the callback stays stored here until sessionCallback() is
            // called.
            OtherSessionCreator.getOtherSessionFlow().enterWeiBoLogin(activityContext);
        }
    }

    public void wxLogin(String code,final VipAPICallback vipAPICallback) {
        // Two stages: the WeChat code is exchanged for an openid and access token, which then go
        // to otherLogin as "WEIXIN". A failure at either stage is forwarded unchanged.
        OtherSessionCreator.getOtherSessionManager().getWXToken(code, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                // The cast relies on getWXToken delivering a WXGetTokenEntity on success.
                WXGetTokenEntity wxGetTokenEntity = (WXGetTokenEntity) data;
                mSessionController.otherLogin("WEIXIN", wxGetTokenEntity.openid,
                        wxGetTokenEntity.access_token, new VipAPICallback() {

                            @Override
                            public void onSuccess(Object data) {
                                UserEntity userEntity = (UserEntity) data;
                                // The user is marked auto, typed 3000, stamped with wall-clock
                                // time and written before the caller's onSuccess, so the keeper
                                // already holds it when the caller reacts.
                                userEntity.setAuto(true);
                                // 3000: WeChat login type
                                userEntity.setType(3000);
                                userEntity.setSaveTime(System.currentTimeMillis());
                                UserEntityKeeper.writeAccessToken(userEntity);
                                vipAPICallback.onSuccess(data);
                            }

                            @Override
                            public void onFailed(VipAPIStatus status) {
                                vipAPICallback.onFailed(status);
                            }
                        });
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                vipAPICallback.onFailed(status);
            }

        });
    }
    
    public void wbLogin(String uid,String token,final VipAPICallback vipAPICallback) {
        // Same as wxLogin's second stage, but with "WEIBO", the Weibo uid in place of the openid,
        // and login type 4000.
        mSessionController.otherLogin("WEIBO", uid,
                token, new VipAPICallback() {

                    @Override
                    public void onSuccess(Object data) {
                        UserEntity userEntity = (UserEntity) data;
                        userEntity.setAuto(true);
                        // 4000: Weibo login type
                        userEntity.setType(4000);
                        userEntity.setSaveTime(System.currentTimeMillis());
                        UserEntityKeeper.writeAccessToken(userEntity);
                        vipAPICallback.onSuccess(data);
                    }

                    @Override
                    public void onFailed(VipAPIStatus status) {
                        vipAPICallback.onFailed(status);
                    }
                });
    }
    
    public void sessionCallback() {
        if (mSessionCallback != null) {
            // Delivers whatever UserEntityKeeper currently holds; after a successful wxLogin or
            // wbLogin that is the entity just written.
            mSessionCallback.callback(UserEntityKeeper.readAccessToken());
            // Clearing makes each stored callback fire at most once; later calls do nothing until
            // a start method stores another.
            mSessionCallback = null;
        } 
    }
    
    public boolean isLogin() {
        return mSessionController.isLogin();
    }
}
