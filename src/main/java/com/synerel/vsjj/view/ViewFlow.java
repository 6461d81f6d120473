/*
 * Horizontal pager over an Adapter that keeps only the current page and its neighbours as
 * children, laid side by side, and moves between them by scrolling the view itself. Drags move the
 * scroll position directly; on release snapToScreen animates through the Scroller. When that
 * animation settles, computeScroll posts resetViews to rebuild the window around the new adapter
 * index. An optional auto-flow task on a main-looper Handler turns one page per interval; it is
 * paused on touch down and rescheduled on release or reattach. Scroll changes and page resets are
 * passed to the FlowIndicator.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页的广告轮播。只保留当前页和左右各一页的视图；
 * startAutoFlowTimer 后每隔几秒自动翻到下一页，手指按下时暂停。
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Release speed in pixels per second above which a page turns no matter how far it was
     * dragged.
     */
    private static final int SNAP_VELOCITY = 600;
    /**
     * Delay in milliseconds between automatic page turns.
     */
    private static final long AUTO_FLOW_INTERVAL = 4000;

    private Adapter mAdapter;
    /**
     * mCurrentAdapterIndex is the adapter position on screen; mCurrentScreen is that page's child
     * index in the kept window, 0 at the first item and 1 otherwise.
     */
    private int mCurrentAdapterIndex = 0;
    private int mCurrentScreen = 0;
    private int mSideBuffer = 1;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private float mDownX, mDownY;
    /**
     * Set when a horizontal drag is recognized or a touch lands during a running scroll. It makes
     * onInterceptTouchEvent take the gesture and holds off the reload in computeScroll.
     */
    private boolean mDragging = false;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private FlowIndicator mIndicator;
    private boolean mAutoFlow = false;
    /**
     * Main-looper handler, so the auto-flow task runs on the same thread as the view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mAutoFlowTask = new Runnable() {
        @Override
        public void run() {
            if (!mAutoFlow) {
                return;
            }
            // Stops at the last adapter item rather than wrapping, and skips while the view has no
            // width. The task still reposts itself below, so flow resumes later.
            if (mAdapter != null && mCurrentAdapterIndex + 1 < mAdapter.getCount() && getWidth() > 0) {
                snapToScreen(mCurrentScreen + 1);
            }
            mHandler.postDelayed(this, AUTO_FLOW_INTERVAL);
        }
    };

    /**
     * Any data change rebuilds the window around the current index, which resetViews clamps into
     * the new count.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews(mCurrentAdapterIndex);
        }

        @Override
        public void onInvalidated() {
            resetViews(mCurrentAdapterIndex);
        }
    };

    public ViewFlow(Context context) {
        super(context);
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 真实的广告数（adapter 数量可能是无限循环用的 Integer.MAX_VALUE）
     */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        if (mIndicator instanceof View) {
            ((View) mIndicator).invalidate();
        }
    }

    public int getmSideBuffer() {
        return mSideBuffer;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        if (mIndicator != null) {
            mIndicator.setViewFlow(this);
        }
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first keeps repeated calls from stacking several timers.
        mHandler.removeCallbacks(mAutoFlowTask);
        mHandler.postDelayed(mAutoFlowTask, AUTO_FLOW_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task from running after detach; onAttachedToWindow reposts it if auto-flow was
        // on.
        mHandler.removeCallbacks(mAutoFlowTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) {
            mHandler.removeCallbacks(mAutoFlowTask);
            mHandler.postDelayed(mAutoFlowTask, AUTO_FLOW_INTERVAL);
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter so its changes no longer reset this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        resetViews(0);
    }

    @Override
    public View getSelectedView() {
        // mCurrentScreen is a child index, not an adapter position; returns null while the window
        // is empty.
        return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentAdapterIndex;
    }

    @Override
    public void setSelection(int position) {
        resetViews(position);
    }

    /**
     * 以 position 为中心重新加载左右各一页
     */
    private void resetViews(int position) {
        // Stops any running scroll so computeScroll does not keep moving over views that are about
        // to be replaced.
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mCurrentAdapterIndex = 0;
            mCurrentScreen = 0;
            requestLayout();
            return;
        }
        int count = mAdapter.getCount();
        // Clamps into range: with 5 items and position 7 the index becomes 4, the window holds
        // items 3 and 4, and mCurrentScreen is 1.
        position = Math.max(0, Math.min(position, count - 1));
        mCurrentAdapterIndex = position;
        int first = Math.max(0, position - 1);
        int last = Math.min(count - 1, position + 1);
        for (int i = first; i <= last; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout avoids a layout request for each child; a single requestLayout
            // follows the loop.
            addViewInLayout(child, -1, params, true);
        }
        mCurrentScreen = position - first;
        requestLayout();
        // Jumps without animation; if the width is still 0, onLayout re-aligns once the size is
        // known.
        scrollTo(mCurrentScreen * getWidth(), 0);
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Children get exactly the view's width. Height is forced too, unless the parent leaves it
        // unspecified, in which case pages size themselves.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pages sit edge to edge from the left; paging scrolls the whole view by multiples of the
        // width.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(left, 0, left + w, child.getMeasuredHeight());
            left += w;
        }
        // Re-aligns only when the size changed or no animation is running, so a layout pass does
        // not cut a snap short.
        if (changed || mScroller.isFinished()) {
            scrollTo(mCurrentScreen * (r - l), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                // A touch that lands during an animated scroll is taken at once, so the user can
                // catch the moving page.
                mDragging = !mScroller.isFinished();
                mHandler.removeCallbacks(mAutoFlowTask);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Claims the gesture only for moves past the slop that are more horizontal than
                // vertical, leaving vertical scrolling to the parent.
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                restartAutoFlow();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages the event is not consumed.
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = mLastMotionX = ev.getX();
                mHandler.removeCallbacks(mAutoFlowTask);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, toward later pages. The scroll is
                // clamped to 0..(children-1)*width; three 720 px pages allow 0..1440.
                int deltaX = (int) (mLastMotionX - ev.getX());
                mLastMotionX = ev.getX();
                int maxScroll = (getChildCount() - 1) * getWidth();
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // Avoids dividing by zero before the view has a width.
                int width = Math.max(1, getWidth());
                // A positive velocity is a rightward fling, which goes back one page.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    // With no fling, rounds to the nearest page: width 720 and scrollX 1000 give
                    // (1000 + 360) / 720 = 1.
                    snapToScreen((getScrollX() + width / 2) / width);
                }
                // The tracker is recycled after each gesture; the next touch obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                restartAutoFlow();
                break;
        }
        return true;
    }

    private void restartAutoFlow() {
        if (mAutoFlow) {
            mHandler.removeCallbacks(mAutoFlowTask);
            mHandler.postDelayed(mAutoFlowTask, AUTO_FLOW_INTERVAL);
        }
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int newX = whichScreen * getWidth();
        int delta = newX - getScrollX();
        // The adapter index moves by as many screens as the snap. For example, snapping from
        // screen 1 to 2 at index 5 gives index 6; the window is rebuilt later from computeScroll.
        int newAdapterIndex = mCurrentAdapterIndex + (whichScreen - mCurrentScreen);
        mCurrentScreen = whichScreen;
        mCurrentAdapterIndex = newAdapterIndex;
        // The duration is twice the distance in ms, capped at 600: 200 px takes 400 ms and 720 px
        // takes 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame scrolls to its current position and asks for another
        // draw. Once it has ended, with no drag and the scroll sitting exactly on the current
        // page, a mismatched window is rebuilt. The rebuild is posted because computeScroll runs
        // during drawing.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mAdapter != null && getChildCount() > 0 && !mDragging
                && getSelectedView() != null && getScrollX() == mCurrentScreen * getWidth()
                && needsReload()) {
            // 翻页结束后以新的页为中心重新加载
            post(new Runnable() {
                @Override
                public void run() {
                    resetViews(mCurrentAdapterIndex);
                }
            });
        }
    }

    /**
     * 当前页左右缺少应有的相邻页时需要重新加载
     */
    private boolean needsReload() {
        // At index 6 of 10 the window should be items 5..7, three children with the current page
        // at screen 1. After a snap from screen 1 to 2, mCurrentScreen is 2, so the window is
        // rebuilt.
        int count = mAdapter.getCount();
        int expectedFirst = Math.max(0, mCurrentAdapterIndex - 1);
        int expectedLast = Math.min(count - 1, mCurrentAdapterIndex + 1);
        return mCurrentScreen != mCurrentAdapterIndex - expectedFirst
                || getChildCount() != expectedLast - expectedFirst + 1;
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        // Passes every scroll position to the indicator, covering both drags and animations.
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }
}
