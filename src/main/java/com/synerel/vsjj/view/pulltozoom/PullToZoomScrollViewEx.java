/*
 * Builds a tree of this vertical layout, then an inner ScrollView, then a vertical column whose
 * first child is a FrameLayout header, with the zoom view underneath and the header view on top,
 * followed by the content views. The constructor builds that tree and fills it from the zoomView,
 * headerView and contentView attributes, and onFinishInflate then moves any children written in
 * XML into it. Zooming needs setHeaderLayoutParams first, because it records the resting header
 * height that canZoom tests and that a pull adds to. While the scroll is at its top, the touch
 * handlers grow the header by half the pull distance, and smoothBack animates it back to the
 * resting height on release.
 */
package com.synerel.vsjj.view.pulltozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.synerel.vsjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部可下拉放大的滚动视图。
 * 布局属性 zoomView / headerView / contentView 指定放大图、头部上层和内容三个布局；
 * 没有用属性时，写在本view里的第一个子view作为放大图，其余子view作为内容。
 * 滚到顶部后继续下拉，头部变高（放大图随之放大），松手后弹回。
 */
public class PullToZoomScrollViewEx extends LinearLayout {

    /**
     * Receives the inner scroll view's scroll changes, forwarded from its onScrollChanged.
     */
    public interface OnScrollViewChangedListener {
        void onInternalScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * 内部实际滚动的ScrollView
     */
    public static class InternalScrollView extends ScrollView {

        /**
         * Null until set; after that, each scroll change is passed on only after the superclass
         * has handled it.
         */
        private OnScrollViewChangedListener mListener;

        public InternalScrollView(Context context) {
            super(context);
        }

        public InternalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnScrollViewChangedListener(OnScrollViewChangedListener listener) {
            mListener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (mListener != null) {
                mListener.onInternalScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    private InternalScrollView mScrollView;
    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    /**
     * Resting header height in px, set only by setHeaderLayoutParams; while it is 0, or negative
     * such as WRAP_CONTENT (-2), canZoom is false and pulling never zooms.
     */
    private int mHeaderHeight = 0;
    private float mLastY;
    /**
     * Y of the last ACTION_DOWN; the pull distance is always measured from here, not from the
     * previous move.
     */
    private float mDownY;
    /**
     * True once a downward drag has been taken for zooming; cleared on each down and on release.
     */
    private boolean mZooming = false;
    private int mTouchSlop;
    /**
     * Spring-back animator from the last release; a new zoom drag cancels it so the two do not
     * both set the header height.
     */
    private ValueAnimator mReturnAnimator;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The XML children are inflated after this constructor returns, so they end up after
        // mScrollView and onFinishInflate has to move them into the column.
        mScrollView = new InternalScrollView(context);
        mScrollView.setId(R.id.pull_to_zoom_scroll_view);
        // Stretches the column to at least the viewport height when the content is shorter.
        mScrollView.setFillViewport(true);
        mScrollView.setVerticalScrollBarEnabled(false);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mScrollView.addView(mRootContainer, new ScrollView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
            int zoomRes = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
            int headerRes = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
            int contentRes = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
            // The ids are read before recycling; an id of 0 means the attribute is absent and that
            // part stays empty.
            a.recycle();
            if (zoomRes != 0) {
                // Inflating with attach false gives FrameLayout-typed params without adding the
                // view; setZoomView does the adding.
                setZoomView(inflater.inflate(zoomRes, mHeaderContainer, false));
            }
            if (headerRes != 0) {
                setHeaderView(inflater.inflate(headerRes, mHeaderContainer, false));
            }
            if (contentRes != 0) {
                setScrollContentView(inflater.inflate(contentRes, mRootContainer, false));
            }
        }
        addView(mScrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 直接写在布局里的子view：第一个为放大图，其余为内容
        List<View> children = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mScrollView) {
                children.add(getChildAt(i));
            }
        }
        for (View child : children) {
            removeView(child);
        }
        for (int i = 0; i < children.size(); i++) {
            // Only the first XML child becomes the zoom view, and only if the zoomView attribute
            // did not set one; otherwise it is treated as content.
            if (i == 0 && mZoomView == null) {
                setZoomView(children.get(i));
            } else {
                View child = children.get(i);
                // Width is forced to MATCH_PARENT, and the child's own height is kept if it had
                // layout params, otherwise WRAP_CONTENT.
                mRootContainer.addView(child, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, child.getLayoutParams() == null
                        ? LayoutParams.WRAP_CONTENT : child.getLayoutParams().height));
                // Only the first such child is tracked as mContentView, which setScrollContentView
                // would replace; the others stay in the column untracked.
                if (mContentView == null) {
                    mContentView = child;
                }
            }
        }
    }

    /**
     * Index 0 keeps the zoom view beneath the header view in the FrameLayout's drawing order; any
     * previous zoom view is removed first.
     */
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Appended last, so it draws above the zoom view.
     */
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Appended at the end of the column, after any XML content; only the tracked content view is
     * replaced.
     */
    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(contentView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getPullRootView() {
        return mScrollView;
    }

    /**
     * 设置头部的正常大小
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // height must be a positive pixel size for zooming to work; see canZoom.
        mHeaderHeight = layoutParams.height;
        mHeaderContainer.setLayoutParams(layoutParams);
    }

    /**
     * Changes the container's current params and sets them back so that a relayout is requested.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        params.height = height;
        mHeaderContainer.setLayoutParams(params);
    }

    /**
     * Zooming is allowed only with a positive resting height and the inner scroll view at its very
     * top.
     */
    private boolean canZoom() {
        return mHeaderHeight > 0 && mScrollView.getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so only downward drags count: with a slop of 8 px,
                // a drag 10 px down at the top intercepts, while 5 px or an upward drag does not.
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canZoom()) {
                    mZooming = true;
                    mLastY = ev.getY();
                    if (mReturnAnimator != null) {
                        mReturnAnimator.cancel();
                    }
                    // Returning true takes the gesture from the scroll view; the later moves
                    // arrive at onTouchEvent with mZooming already set.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                // A down that reaches here was not consumed by a child; it asks for the rest of
                // the gesture only when zooming could begin.
                return canZoom();
            case MotionEvent.ACTION_MOVE:
                if (mZooming || canZoom()) {
                    mZooming = true;
                    // The header grows by half the pull and never shrinks below rest: with 300 px
                    // resting and 120 px pulled it is 360 px, and dragging back above the down
                    // point clamps to 300.
                    float pulled = Math.max(0, ev.getY() - mDownY);
                    setHeaderHeight(mHeaderHeight + (int) (pulled / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a zoom gesture springs back; any other up or cancel returns false.
                if (mZooming) {
                    mZooming = false;
                    smoothBack();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 松手后弹回原高度
     */
    private void smoothBack() {
        // Nothing to animate when released at or below rest, for example a zoom that was pulled
        // back to the start.
        int from = mHeaderContainer.getLayoutParams().height;
        if (from <= mHeaderHeight) {
            return;
        }
        // A new animator is made on each release; keeping the reference lets the next intercepted
        // drag cancel it.
        mReturnAnimator = ValueAnimator.ofInt(from, mHeaderHeight);
        mReturnAnimator.setDuration(200);
        mReturnAnimator.setInterpolator(new DecelerateInterpolator());
        mReturnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the interpolated height, for example stepping from 360 down to
                // 300 over 200 ms while slowing down.
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mReturnAnimator.start();
    }
}
