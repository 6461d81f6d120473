/*
 * Helpers for click listeners, text and visibility that do nothing when the view is null.
 */
package com.synerel.sdk.base.utils;

import android.view.View;
import android.widget.TextView;

/**
 * View的便捷操作，View为null时什么都不做。
 */
public class ViewUtils {

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** visible为true时显示，否则GONE */
    public static void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            // Hiding uses GONE, so the view also gives up its layout space; INVISIBLE is never
            // used.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setViewGone(View view) {
        setViewVisibility(view, false);
    }

    public static void setViewVisible(View view) {
        setViewVisibility(view, true);
    }
}
