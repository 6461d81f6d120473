/*
 * Horizontal scroll view that follows each drag with a VelocityTracker. When a drag is released
 * while the view can still scroll both left and right, it records a statistics event. Both touch
 * handlers only add side effects. Every path returns the result of HorizontalScrollView's own
 * handler, so scrolling and interception behave as in the base class.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.HorizontalScrollView;

import com.synerel.sdk.statistics.CpEvent;
import com.synerel.vsjj.cp.CpEventDefine;

public class SwingHScrollView extends HorizontalScrollView {

    private int lastX;
    private VelocityTracker velocityTracker;
    private int angle = 15;
    private boolean isRotating = false;

    public SwingHScrollView(Context context) {
        super(context);
    }

    public SwingHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwingHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                // A new tracker is obtained for each gesture and recycled on ACTION_UP or ACTION_CANCEL.
                velocityTracker = VelocityTracker.obtain();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                velocityTracker.recycle();
                if (!isAtEdge()) return super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                // A unit of 1 ms gives velocities in pixels per millisecond.
                velocityTracker.computeCurrentVelocity(1);
                if (isAtEdge()) {
                    return super.onInterceptTouchEvent(ev);
                }
                lastX = (int) ev.getX();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.recycle();
                if (!isAtEdge()) {
                    CpEvent.trig(CpEventDefine.EventSituationSliding);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1);
                if (isAtEdge()) {
                    return super.onTouchEvent(ev);
                }
                lastX = (int) ev.getX();
                break;
        }
        return super.onTouchEvent(ev);
    }

    boolean isAtEdge() {
        // True when either direction is blocked, which includes content narrower than the view,
        // where neither way can scroll.
        return !canScrollHorizontally(1) || !canScrollHorizontally(-1);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Maps a velocity in pixels per millisecond to an angle strictly between -60 and 60 that grows
     * with speed and keeps the velocity's sign: 1 px/ms gives 60 × (1 - e^-1) ≈ 37.9, truncated to
     * 37.
     */
    private int computeAngle(float velocity) {
        if (velocity >= 0) {
            return (int) (60.0 * (1.0 - Math.exp(-velocity)));
        }
        return (int) (-60.0 * (1.0 - Math.exp(velocity)));
    }
}
