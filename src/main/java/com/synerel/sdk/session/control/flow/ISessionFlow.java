/*
 * Declares the navigation steps a session controller can ask for, one method per screen, each
 * taking a Context except enterTempLogin, so how each screen is shown can be swapped out.
 */
package com.synerel.sdk.session.control.flow;

import android.content.Context;

/**
 * <pre>
 * Title：
 * Description：登录、注册、找回密码界面等的流程。
 * </pre>
 * 
 * 
 */
public interface ISessionFlow {

    public void enterTempLogin();

    public void enterNormalLogin(Context context);

    public void enterRegister(Context context);
    
    public void enterMobileRegister(Context context);

    public void enterMobileRegVerification(Context context);
    
    public void enterFindPassword(Context context);
    
    public void enterWeiXinLogin(Context context);

    public void enterWeiBoLogin(Context context);

}
