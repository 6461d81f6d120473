/*
 * Keeps one static Dialog for loading indicators. show() returns early when the same context
 * already shows it and otherwise replaces any earlier dialog, and dismiss() closes it and drops
 * the reference. Both methods lock on the class, so the static field changes under one lock.
 */
package com.synerel.sdk.customui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.synerel.sdk.session.R;

/**
 * SDK共用的加载对话框：同一时间只显示一个，show重复调用不会叠加，dismiss关闭当前的。
 */
public class SimpleProgressDialog {

    private static Dialog sDialog;

    public static synchronized void show(Context context) {
        if (context == null) {
            return;
        }
        // A finishing Activity cannot host a new window, so the call returns without showing
        // anything.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (sDialog != null && sDialog.isShowing()) {
            Context dialogContext = sDialog.getContext();
            // Dialog wraps the given context, so getContext() may return a wrapper whose base is
            // the caller's context. Either match counts as the same page.
            if (dialogContext == context || (dialogContext instanceof ContextWrapper
                    && ((ContextWrapper) dialogContext).getBaseContext() == context)) {
                return;
            }
            // A dialog still showing for a different context is closed before a new one is made
            // for this context.
            dismiss();
        }
        try {
            Dialog dialog = new Dialog(context, R.style.CustomUIStyle_SimpleProgressDialog);
            dialog.setContentView(R.layout.customprogressdialog_text);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            sDialog = dialog;
        } catch (Exception e) {
            // 页面已不在（窗口失效）时不显示
            sDialog = null;
        }
    }

    public static synchronized void dismiss() {
        if (sDialog == null) {
            return;
        }
        try {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
        } catch (Exception e) {
            // 页面已销毁
        }
        // The reference is cleared even when dismiss threw, so the next show() starts fresh.
        sDialog = null;
    }
}
