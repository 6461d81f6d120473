/*
 * Wraps a scrollable child between a header and a footer loading layout, stacked vertically, and
 * hides both with negative padding until the user drags past the child's end.
 * onInterceptTouchEvent starts a drag only when the subclass reports that the child is at the
 * matching edge. onTouchEvent then scrolls this container through pullEvent and, on release, moves
 * the state machine through setState. setState updates the active loading layout's text and
 * animation, animates the scroll and fires the refresh listener on REFRESHING; callers must call
 * onRefreshComplete to scroll back and reset. setNoMore makes the footer show a no-more message
 * and keeps pulls from the end from reaching a refresh.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：头部和底部各有一个加载动画（ImageLoadingView），
 * 中间是可滚动的 mRefreshableView。
 * 本项目的改动：mRefreshableView 为 protected，getRefreshableView 可被子类覆盖，
 * 增加 setNoMore（没有更多数据时上拉只提示"没有更多了"，不再回调加载）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends may be pulled. DISABLED and MANUAL_REFRESH_ONLY show neither loading layout, and
     * both touch handlers return false at once for them.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Gets one call per refresh from setState: onPullDownToRefresh after a header pull,
     * onPullUpToRefresh after a footer pull.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Pull progress goes from RESET (scrolled to 0) to PULL_TO_REFRESH while within the loading
     * view's height, then RELEASE_TO_REFRESH once past it, then REFRESHING after release until
     * onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Divides finger travel by 2, so a 240 px drag scrolls the container 120 px.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION = 200;

    /**
     * Created once in init by the subclass; protected so subclasses can use it in their edge
     * checks and getRefreshableView overrides.
     */
    protected T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The end the current or last pull used. For BOTH it is set when a drag starts; otherwise it
     * equals mMode. It picks which loading layout setState updates and the sign of the scroll.
     */
    private Mode mCurrentMode;
    private AnimationStyle mAnimationStyle = AnimationStyle.ROTATE;
    private State mState = State.RESET;
    /**
     * When true, a footer pull stays in PULL_TO_REFRESH and shows the no-more text, so release
     * resets instead of refreshing.
     */
    private boolean mNoMore = false;

    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private int mTouchSlop;
    /**
     * Initial Y is where the press began and is the origin of the pull distance; last Y tracks the
     * latest move.
     */
    private float mInitialMotionY, mLastMotionY;
    /**
     * Set once a move passes the touch slop at a ready edge; from then on onInterceptTouchEvent
     * takes every non-DOWN event.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Kept so a new smoothScrollTo can cancel a scroll animation that is still running.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mAnimationStyle = animStyle;
        init(context, null);
    }

    /**
     * Order matters: the child and its wrapper are added first, then the loading layouts are
     * built, because updateUIForMode places the layouts around the wrapper and reads their sizes.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView bypasses this class's addView override, which would otherwise push the
        // wrapper into the refreshable view itself.
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        updateUIForMode();
    }

    /**
     * 布局中写在本view里的子view加到 mRefreshableView 中
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared inside this view in a layout file are forwarded into the refreshable
        // view. A refreshable view that is not a ViewGroup cannot take them, so this throws.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        // The header and footer are rebuilt only when the mode actually changes.
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * 没有更多数据：上拉时只显示"没有更多了"，不再回调 onPullUpToRefresh
     */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        // Resets the footer at once, so its text switches to or from the no-more message before
        // the next pull; this also cancels its loading animation.
        mFooterLayout.reset();
    }

    public void onRefreshComplete() {
        // Skipped when already reset, which avoids a second scroll-back and layout reset.
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    /**
     * Removes both loading layouts and re-adds only those the mode shows, header at index 0 and
     * footer last. The order is then header, wrapper, footer whatever the previous mode was.
     */
    private void updateUIForMode() {
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mMode.showHeaderLoadingLayout()) {
            super.addView(mHeaderLayout, 0, lp);
        }
        if (mMode.showFooterLoadingLayout()) {
            super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The padding must be recomputed because the set of hidden layouts may have changed.
        refreshLoadingViewsSize();
        // BOTH starts as PULL_FROM_START; onInterceptTouchEvent picks the actual end for each
        // drag.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // 中间的视图占满本view的高度，头部和底部在可见区之外
        ViewGroup.LayoutParams lp = mRefreshableViewWrapper.getLayoutParams();
        // The wrapper gets this view's full height, so the footer lies just below the visible
        // area.
        if (lp.height != h) {
            lp.height = h;
            final ViewGroup.LayoutParams params = lp;
            // The params are applied in a posted Runnable, so the layout request runs after this
            // size change has been handled. lp.height is already updated, so a later call with the
            // same height posts nothing.
            post(new Runnable() {
                @Override
                public void run() {
                    mRefreshableViewWrapper.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * 用负的上下padding把头部和底部藏在可见区之外
     */
    private void refreshLoadingViewsSize() {
        // Example: a 120 px header and a 90 px footer give top padding -120 and bottom padding
        // -90; a layout the mode hides contributes 0.
        int headerHeight = mMode.showHeaderLoadingLayout() ? getLoadingHeight(mHeaderLayout) : 0;
        int footerHeight = mMode.showFooterLoadingLayout() ? getLoadingHeight(mFooterLayout) : 0;
        // Negative padding pushes the header above the visible area and the footer below it;
        // scrolling this view by their heights reveals them.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
    }

    private int getLoadingHeight(View loading) {
        // Measures with unspecified specs only until the view has a nonzero measured height; after
        // that the stored height is reused.
        if (loading.getMeasuredHeight() == 0) {
            loading.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return loading.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        int action = event.getAction();
        // Up or cancel ends any drag, and the child keeps the end of the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later event goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The press position is recorded only when the child is at an edge this mode can
                // pull from.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    // 刷新中不再拖动，让内容自己滚动
                    return false;
                }
                if (isReadyForPull()) {
                    float diff = event.getY() - mLastMotionY;
                    // diff is measured from the last recorded Y and must exceed the touch slop.
                    // Its sign picks the end: positive (finger moving down) pulls the header,
                    // negative pulls the footer, each only if that layout is shown and the child
                    // is at that edge.
                    if (Math.abs(diff) > mTouchSlop) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = event.getY();
                            mIsBeingDragged = true;
                            // In BOTH the drag direction decides which end this pull uses.
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = event.getY();
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing, drags are ignored so the content scrolls normally.
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY || isRefreshing()) {
            return false;
        }
        // A press that starts on a screen edge is not taken.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    // Each move recomputes the scroll from the original press point, not from the
                    // previous move.
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    // Claims the gesture at an edge so that the following moves arrive here.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the loading view's height starts a refresh; any other release
                    // snaps back.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                // For BOTH either edge will do; onInterceptTouchEvent then checks the specific
                // edge for the drag direction.
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    /**
     * 拖动中：按拖动距离移动，超过加载视图高度后松手即刷新
     */
    private void pullEvent() {
        int newScrollValue;
        int itemDimension;
        // Footer pulls keep only upward travel (positive scroll) and header pulls only downward
        // travel (negative scroll), each halved by FRICTION. Example: press at Y 100, finger now
        // at Y 340, header pull: min(-240, 0) / 2 = -120.
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = getLoadingHeight(mFooterLayout);
        } else {
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = getLoadingHeight(mHeaderLayout);
        }
        // Scrolls this container, so the loading layout and the child move together.
        setHeaderScroll(newScrollValue);
        // Continuing the example with a 100 px header: |-120| is more than 100, so a pull in
        // PULL_TO_REFRESH becomes RELEASE_TO_REFRESH, and moving back within 100 px returns it to
        // PULL_TO_REFRESH. A no-more footer stays in PULL_TO_REFRESH however far it is pulled.
        if (newScrollValue != 0) {
            boolean noMoreFooter = mCurrentMode == Mode.PULL_FROM_END && mNoMore;
            if (mState != State.PULL_TO_REFRESH && (noMoreFooter || itemDimension >= Math.abs(newScrollValue))) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && !noMoreFooter && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Updates the loading layout of the current end; RESET instead resets both layouts, since
     * either may have changed.
     */
    private void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                // Clearing the drag flag and scrolling back to 0 hides both loading layouts again.
                mIsBeingDragged = false;
                smoothScrollTo(0);
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // Scrolls by exactly the loading view's height so it stays fully visible while
                // refreshing: positive for the footer, negative for the header.
                if (mCurrentMode == Mode.PULL_FROM_END) {
                    smoothScrollTo(getLoadingHeight(mFooterLayout));
                } else {
                    smoothScrollTo(-getLoadingHeight(mHeaderLayout));
                }
                // The listener is called after the scroll animation starts. With no listener, the
                // view stays in REFRESHING until onRefreshComplete.
                if (mOnRefreshListener2 != null) {
                    if (mCurrentMode == Mode.PULL_FROM_END) {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    } else {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    }
                }
                break;
        }
    }

    private void setHeaderScroll(int value) {
        scrollTo(0, value);
    }

    private void smoothScrollTo(int newScrollValue) {
        // Cancelling first keeps two animations from fighting over the scroll position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int oldScrollValue = getScrollY();
        // No animation is created when the view is already at the target.
        if (oldScrollValue == newScrollValue) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(oldScrollValue, newScrollValue);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        // Each animation frame sets the scroll directly through setHeaderScroll.
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /**
     * 头部/底部：小鸟动画加一行提示文字
     */
    private class LoadingLayout extends FrameLayout {

        /**
         * Chooses the header or the footer strings; only the footer uses mNoMore.
         */
        private final boolean mIsHeader;
        private final ImageLoadingView mLoadingView;
        private final TextView mText;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            // Inflates the shared loading layout and finds its image and text views by id; reset
            // then sets the first text.
            LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading, this, true);
            mLoadingView = (ImageLoadingView) findViewById(R.id.pull_to_refresh_image);
            mText = (TextView) findViewById(R.id.pull_to_refresh_text);
            reset();
        }

        void pullToRefresh() {
            // Reads the outer view's mNoMore, so a footer in no-more state shows that text instead
            // of its pull prompt.
            if (!mIsHeader && mNoMore) {
                mText.setText(R.string.pull_to_refresh_no_more);
                return;
            }
            mText.setText(mIsHeader ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label);
        }

        void releaseToRefresh() {
            mText.setText(mIsHeader ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label);
        }

        void refreshing() {
            mText.setText(R.string.pull_to_refresh_refreshing_label);
            // Starts the loading animation; reset is what stops it.
            mLoadingView.start();
        }

        void reset() {
            // Stops any loading animation and restores the pull prompt, or the no-more text for a
            // footer.
            mLoadingView.cancel();
            pullToRefresh();
        }
    }
}
