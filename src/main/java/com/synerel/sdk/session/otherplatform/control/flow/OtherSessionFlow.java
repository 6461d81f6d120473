/*
 * Implements the third-party login entry points; the Weibo entry opens the Weibo login screen.
 */
package com.synerel.sdk.session.otherplatform.control.flow;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.session.otherplatform.activity.WeiBoActivity;

public class OtherSessionFlow implements IOtherSessionFlow {

    @Override
    public void enterWeiXinLogin(Context context) {

    }

    @Override
    public void enterWeiBoLogin(Context context) {
        // NEW_TASK lets this start succeed even when context is not an Activity, such as an
        // application context.
        context.startActivity(new Intent(context,WeiBoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
