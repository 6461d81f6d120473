/*
 * Reports through a listener when the scroll view crosses into or out of the last 20 pixels of its
 * scroll range, once per crossing rather than on every scroll event.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DetailContentView extends ScrollView {

    boolean isEnd = false;

    int threshold = 0;

    private OnScrollListener onScrollListener;

    public DetailContentView(Context context) {
        super(context);
    }

    public DetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailContentView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != onScrollListener) {
            // The threshold is computed on the first scroll with a listener set and then kept, so
            // later content height changes do not move it. Example: range 2000 and height 800 give
            // 1180.
            if (threshold <= 0) {
                threshold = this.computeVerticalScrollRange() - this.getHeight() - 20;
            }
            boolean b = false;
            if (t >= threshold) {
                b = true;
            }
            if((isEnd ^ b)) {
                isEnd = b;
                onScrollListener.onScrollToEnd(isEnd);
            }

        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public static interface OnScrollListener {
        public void onScrollToEnd(boolean isEnd);
    }
}
