/*
 * Uses a CustomScrollView as the refreshable child, so callers get its scroll listener through
 * getRefreshableView. A pull may start at a zero scroll offset or when the view is scrolled to the
 * end of its first child.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Built from the same layout attributes as this view, then given R.id.refreshview as its
        // id.
        CustomScrollView scrollView = new CustomScrollView(context, attrs);
        scrollView.setId(R.id.refreshview);
        return scrollView;
    }

    @Override
    public CustomScrollView getRefreshableView() {
        // The cast holds because createRefreshableView returns a CustomScrollView.
        return (CustomScrollView) mRefreshableView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Example: a 1500 px child in a 600 px scroll view is at the end once scrollY reaches
            // 900. With no child, a footer pull never starts.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - mRefreshableView.getHeight());
        }
        return false;
    }
}
