/*
 * Session-module support that inherits forwarding from DefaultModuleSupport and adds a
 * register-terms entry which only shows a placeholder tip.
 */
package com.synerel.sdk.custom;

import android.content.Context;

/**
 * 访问session SDK的默认支持类
 */
public class DefaultSessionSupport extends DefaultModuleSupport {

    public void enterRegisterProvision(Context context) {
        showTip(context, "条款页还没有设置呢");
    }
}
