/*
 * Keeps at most one loading dialog for the whole app in a static field. show ignores a repeat call
 * for the dialog's own activity and replaces a dialog that belongs to another context. dismiss
 * always clears the field, so the next show builds a fresh dialog. Both public methods are
 * synchronized on the class.
 */
package com.synerel.vsjj.view;

import android.app.Activity;
import android.content.Context;

/**
 * 全局共用的加载对话框：同一时间只显示一个
 */
public class SimpleProgressDialog {

    private static CustomProgressDialog sDialog;

    public static synchronized void show(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (sDialog != null && sDialog.isShowing()) {
            // The dialog's context may wrap the activity, so it is unwrapped before being compared
            // with the caller's context.
            if (sDialog.getContext() == context || getBaseActivity(sDialog.getContext()) == context) {
                return;
            }
            dismiss();
        }
        try {
            sDialog = CustomProgressDialog.createDialog(context);
            sDialog.show();
        } catch (Exception e) {
            // 页面已经不在（窗口失效）时不显示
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
        sDialog = null;
    }

    private static Context getBaseActivity(Context context) {
        // Follows getBaseContext until it reaches an Activity or a non-wrapper; the self-reference
        // check stops an endless loop.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            Context base = ((android.content.ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return context;
    }
}
