/*
 * Runs a Weibo sign-in. onCreate starts WBAuth and activity results are forwarded to it. On
 * successful authorization, the Weibo uid and token are exchanged for a session through
 * OtherSessionController.wbLogin while a progress indicator shows. Success sends a Weibo-specific
 * and a generic third-party login broadcast and then closes; failure closes and toasts the status
 * message; failed authorization just finishes. Every path ends in onDestroy, which calls
 * sessionCallback(4000) on the shared SessionController.
 */
package com.synerel.sdk.session.otherplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.sdk.session.otherplatform.weibo.WBAuth;
import com.synerel.sdk.session.otherplatform.weibo.WBAuthCallback;

public class WeiBoActivity extends Activity {
    
    protected SessionController mSessionController = SessionCreator.getSessionController();
    protected WBAuth mWBAuth;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWBAuth = new WBAuth(this, new WBAuthCallback() {
            @Override
            public void callback(boolean isSuccess, Oauth2AccessToken oauth2AccessToken) {
                if(isSuccess){
                    SessionSupport.showProgress(WeiBoActivity.this);
                    // The uid and token come straight from the Weibo access token; wbLogin
                    // persists the resulting user before this callback runs.
                    OtherSessionController.getInstance().wbLogin(oauth2AccessToken.getUid(), oauth2AccessToken.getToken(), new VipAPICallback() {
                        
                        @Override
                        public void onSuccess(Object data) {
                            LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_WEIBO_LOGIN_SUCCESS);
                            // The Weibo-specific broadcast is sent before the generic one.
                            LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS);
                            onResult();
                        }
                        
                        @Override
                        public void onFailed(VipAPIStatus status) {
                            // Progress is hidden and the activity finished before the failure
                            // message is toasted.
                            onResult();
                            ToastUtils.showToast(status.getMessage());
                        }
                    });
                }else{
                    finish();
                }
            }
        });
        mWBAuth.start();
    }
    
    /**
     * Both server outcomes go through here, so the progress shown before wbLogin is always hidden
     * before finishing.
     */
    protected void onResult(){
        SessionSupport.hideProgress(this);
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mWBAuth is assigned in onCreate, which the lifecycle runs before any onActivityResult.
        mWBAuth.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        // Reached after every finish() above, so the session controller is notified once for each
        // activity instance, whatever the outcome.
        super.onDestroy();
        // 4000: Weibo login type
        mSessionController.sessionCallback(4000);
    }
}
