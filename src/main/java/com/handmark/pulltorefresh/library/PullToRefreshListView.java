/*
 * Uses a ListView as the refreshable child and decides from its scroll position when a vertical
 * pull may start: at the top or bottom edge, or whenever the list has no adapter or an empty one.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        // 布局里的id留给外层，里面的列表用 android.R.id.list
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = mRefreshableView.getAdapter();
        // No adapter or no items counts as being at both edges, so an empty list can always be
        // pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Counts as at the top when the first visible position is 0 or 1 and the first child's top
        // edge is not above the list's top.
        if (mRefreshableView.getFirstVisiblePosition() <= 1) {
            View firstVisibleChild = mRefreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= 0;
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Example: 20 items give last index 19, so last visible positions 18 or 19 qualify. The
        // matching child is found by subtracting the first visible position, since getChildAt
        // indexes visible children only.
        int lastItemPosition = mRefreshableView.getCount() - 1;
        int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
            View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // Ready when that child's bottom lies within the list's height.
                return lastVisibleChild.getBottom() <= mRefreshableView.getHeight();
            }
        }
        return false;
    }
}
