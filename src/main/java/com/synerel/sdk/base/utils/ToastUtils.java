/*
 * Shows short toasts with the application Context from any thread. On the main thread it shows
 * them at once; on other threads it posts to a main-looper Handler created when the class loads.
 */
package com.synerel.sdk.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.synerel.sdk.base.BaseApplication;

/**
 * 用全局Context弹出短Toast，可在任意线程调用；空文本不提示。
 */
public class ToastUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(int resId) {
        // The resource is resolved on the calling thread and then takes the same path, so an empty
        // string shows nothing.
        showToast(BaseApplication.getAppContext().getString(resId));
    }
}
