/*
 * Receives WeChat callback intents and hands them to the SDK, which calls back onReq or onResp on
 * this activity. A successful login authorisation sends its code to OtherSessionController.wxLogin
 * with a progress dialog shown. The activity then stays open until that call's callback broadcasts
 * success or shows an error, and onResult finishes it. Every other response shows a toast and
 * finishes at once. Each destroy reports 3000 to the session controller.
 */
package com.synerel.vsjj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.pay.PayConfig;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessToken;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessTokenKeeper;
import com.synerel.vsjj.R;

/**
 * 微信 第三方登陆跳转页面
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private WXAccessToken wxAccessToken;

    /**
     * Obtained when the activity is constructed and used only in onDestroy.
     */
    protected SessionController mSessionController = SessionCreator.getSessionController();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created in onCreate, so onNewIntent can rely on it being set;
        // handleIntent routes the launching intent to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, PayConfig.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the callback being handled
        // now.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int result;

        // result holds a string resource id whose text is appended to a "login" or "share" prefix
        // in the toast below.
        switch (resp.errCode) {
            // 用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A cancelled flow drops any stored WeChat access token.
                WXAccessTokenKeeper.clear();
                result = R.string.zuida_errcode_cancel;
                break;
            // 用户拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.zuida_errcode_deny;
                break;
            // 认证返回
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.zuida_errcode_success;
                // Only authorisation responses start the code exchange; an OK share response just
                // shows the success toast.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                    // The progress shown here is hidden by onResult on both the success and
                    // failure paths.
                    SessionSupport.showProgress(this);
                    OtherSessionController.getInstance().wxLogin(sendResp.code, new VipAPICallback() {
                        @Override
                        public void onSuccess(Object response) {
                            LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_WEIXIN_LOGIN_SUCCESS);
                            LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS);
                            WXEntryActivity.this.onResult();
                        }

                        @Override
                        public void onFailed(VipAPIStatus apiStatus) {
                            WXEntryActivity.this.onResult();
                            ToastUtils.showToast(apiStatus.getMessage());
                        }
                    });
                }
                break;
            default:
                result = R.string.zuida_errcode_unknown;
                break;
        }

        if (resp instanceof SendAuth.Resp) {
            if (result != 0) {
                Toast.makeText(this, "登录" + getResources().getString(result), Toast.LENGTH_LONG)
                        .show();
            }
            // 登录成功，第三方登录，不回退
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Returning instead of finishing keeps the activity alive so the wxLogin callback
                // can hide the progress and finish it.
                return;
            }
        } else {
            //分享页面回调
            if (result != 0) {
                Toast.makeText(this, "分享" + getResources().getString(result), Toast.LENGTH_LONG)
                        .show();
            }

        }
        // Reached by failed or cancelled logins and by every share response.
        finish();
    }

    protected void onResult() {
        SessionSupport.hideProgress(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether login succeeded, failed or was cancelled.
        mSessionController.sessionCallback(3000);
    }
}
