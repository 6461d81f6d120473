/*
 * Default navigation: each screen method launches its own activity with FLAG_ACTIVITY_NEW_TASK.
 * The two third-party entries forward to the flow from OtherSessionCreator, and enterTempLogin
 * does nothing.
 */
package com.synerel.sdk.session.control.flow;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.custom.OtherSessionCreator;
import com.synerel.sdk.session.ui.activity.FindPasswordViewActivity;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.synerel.sdk.session.ui.activity.MobileRegVerificationActivity;
import com.synerel.sdk.session.ui.activity.MobileRegisterActivity;
import com.synerel.sdk.session.ui.activity.RegisterActivity;

/**
 * <pre>
 * Title：
 * Description：登录、注册、找回密码界面等的流程。
 * </pre>
 *  
 */
public class SessionFlow implements ISessionFlow {

    /**
     * Empty, so with this flow startTempLogin opens nothing and its callback waits for a later
     * sessionCallback call.
     */
    @Override
    public void enterTempLogin() {
    }

    @Override
    public void enterNormalLogin(Context context) {
        // A Context that is not an Activity, such as the one passed to the token error receiver,
        // can only start an activity with FLAG_ACTIVITY_NEW_TASK, so the flag lets any caller's
        // Context work here.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void enterRegister(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    
    @Override
    public void enterMobileRegister(Context context) {
        context.startActivity(new Intent(context, MobileRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    
    @Override
    public void enterMobileRegVerification(Context context) {
        context.startActivity(new Intent(context, MobileRegVerificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    
    @Override
    public void enterFindPassword(Context context) {
        context.startActivity(new Intent(context, FindPasswordViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Looked up through OtherSessionCreator on every call rather than kept in a field;
     * enterWeiBoLogin does the same.
     */
    @Override
    public void enterWeiXinLogin(Context context) {
        OtherSessionCreator.getOtherSessionFlow().enterWeiXinLogin(context);
    }

    @Override
    public void enterWeiBoLogin(Context context) {
        OtherSessionCreator.getOtherSessionFlow().enterWeiBoLogin(context);
    }
}
