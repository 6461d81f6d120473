/*
 * ViewPager that lets a parent take over touch gestures only at its edges: the first page dragged
 * right, the last page dragged left, or a mainly vertical gesture. Direction comes from the public
 * listener, which must be registered as the pager's page change listener and records whether the
 * last drag moved toward the previous or next page. onInterceptTouchEvent combines that with
 * finger movement to call requestDisallowInterceptTouchEvent, then leaves its own interception to
 * ViewPager.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    public MyViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(final Context context) {
        super(context);
    }

    private float mLastMotionX;
    private float mLastMotionY;

    private boolean isScrolling = false;
    private boolean left = false;
    private boolean right = false;
    private int lastValue = -1;

    public OnPageChangeListener listener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(final int arg0) {
            // State 1 is ViewPager's dragging state, so direction is tracked only while the user
            // drags, not while the pager settles.
            if (arg0 == 1) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
        }

        @Override
        public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
            if (isScrolling) {
                // arg2 is the offset in pixels; a falling offset means the pager is moving toward
                // the previous page.
                if (lastValue > arg2) {
                    // 递减，向右侧滑动
                    right = true;
                    left = false;
                } else if (lastValue < arg2) {
                    // 递增，向左侧滑动
                    right = false;
                    left = true;
                } else if (lastValue == arg2) {
                    right = left = false;
                }
            }
            lastValue = arg2;
        }

        @Override
        public void onPageSelected(final int arg0) {
        }
    };

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (getAdapter() == null) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A touch that follows an overscroll past an edge releases the parent and clears the
            // flags, so the next touch is judged afresh.
            if ((getCurrentItem() == 0 && right) || (getCurrentItem() == getAdapter().getCount() - 1 && left)) {
                right = left = false;
                // 当拦截触摸事件到达此位置的时候，允许父类拦截
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                // 不允许父类拦住此次请求
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            mLastMotionX = x;
            mLastMotionY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            final float absDiff = Math.abs(x - mLastMotionX);
            final float absDiffY = Math.abs(y - mLastMotionY);
            // Moves under 10 pixels on both axes change nothing; mLastMotionX advances only on
            // horizontal moves, so each check measures from the last horizontal step.
            if (absDiff > 10 && absDiff > absDiffY) {

                if ((getCurrentItem() == 0 && x - mLastMotionX > 0)
                        || (getCurrentItem() == getAdapter().getCount() - 1 && x - mLastMotionX < 0)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mLastMotionX = x;
            } else if (absDiffY > 10 && absDiffY > absDiff) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;

        }

        return super.onInterceptTouchEvent(ev);
    }
}
