/*
 * Hides the soft keyboard for each given view's window. It returns silently when the activity, the
 * views array or the input method service is null, and skips null views.
 */
package com.synerel.sdk.session.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 登录模块工具
 */
public class Utils {

    /**
     * 收起软键盘
     */
    public static void hideSoftInput(Activity activity, View... views) {
        if (activity == null || views == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
