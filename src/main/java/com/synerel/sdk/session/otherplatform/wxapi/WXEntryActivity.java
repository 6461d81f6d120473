/*
 * Receives WeChat's reply to an authorization request and passes it to onResp, from onCreate on a
 * fresh launch or from onNewIntent for a reused instance. A successful SendAuth reply hands its
 * code to OtherSessionController.wxLogin while a progress dialog shows. The login result then
 * broadcasts success events or toasts the error, and in both cases onResult closes the screen.
 * Other reply codes show a tip and finish at once, and onDestroy always reports the end of the
 * flow to the session controller.
 */
package com.synerel.sdk.session.otherplatform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessToken;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessTokenKeeper;

/**
 * 微信授权回调activity
 *
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * Taken from SessionCreator when the activity is constructed; it is used only in onDestroy.
     */
    protected SessionController mSessionController = SessionCreator.getSessionController();               // 登录操作Controller

    private WXAccessToken wxAccessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BaseConfig.WX_APP_ID, false);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest reply; handleIntent then calls onReq
        // or onResp on this activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;


        // result picks the tip string shown after the switch for every code. On success that tip
        // appears right away, before wxLogin has answered.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //授权成功
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;

                    SessionSupport.showProgress(this);

                    OtherSessionController.getInstance().wxLogin(sendAuthResp.code, new VipAPICallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Both broadcasts are sent before onResult hides the progress and
                            // closes this activity.
                            LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_WEIXIN_LOGIN_SUCCESS);
                            LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS);
                            onResult();
                        }

                        @Override
                        public void onFailed(VipAPIStatus status) {
                            // Progress is hidden and the activity is finished before the server
                            // message is toasted.
                            onResult();
                          ToastUtils.showToast(status.getMessage());
                        }
                    });
                }
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Only cancellation clears stored WeChat token data; denial and unknown codes
                // leave it as is.
                WXAccessTokenKeeper.clear();
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        SessionSupport.showTip(this, getString(result));

        // 授权成功时不finish
        if (resp.errCode != 0) {
            // Every code other than 0 (ERR_OK) closes the screen here; on success, onResult closes
            // it once wxLogin answers.
            finish();
        }
    }

    /**
     * Shared exit for both login outcomes: hides the progress shown before wxLogin, then finishes.
     */
    protected void onResult(){
        SessionSupport.hideProgress(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 通知微信授权流程结束
        mSessionController.sessionCallback(3000);
    }
}
