/*
 * Contract for starting a WeChat or a Weibo login from a caller's Context.
 */
package com.synerel.sdk.session.otherplatform.control.flow;

import android.content.Context;

public interface IOtherSessionFlow {
    public void enterWeiXinLogin(Context context);
    public void enterWeiBoLogin(Context context);
}
