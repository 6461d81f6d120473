/*
 * Draws one dot per page of an attached ViewFlow, centred horizontally, with the dot of the last
 * switched position fully white and the rest translucent. onSwitched stores the new position and
 * triggers a redraw; scroll callbacks are ignored. Measuring and drawing share the same spacing of
 * four radii per dot.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每条广告一个点，当前广告的点为实心白点
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private ViewFlow mViewFlow;
    private int mCurrent = 0;
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    public CircleFlowIndicator(Context context) {
        super(context);
        init();
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Radius is 3.5 dp, e.g. 7 px at density 2.
        mRadius = 3.5f * getResources().getDisplayMetrics().density;
        mActivePaint.setStyle(Paint.Style.FILL);
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint.setStyle(Paint.Style.FILL);
        // Alpha 110 of 255 makes inactive dots translucent white.
        mInactivePaint.setColor(Color.argb(110, 255, 255, 255));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
    }

    @Override
    public void onSwitched(View view, int position) {
        mCurrent = position;
        invalidate();
    }

    private int getCount() {
        if (mViewFlow == null) {
            return 0;
        }
        // A positive getmSideBuffer() value is used as the dot count in place of the adapter's
        // count.
        if (mViewFlow.getmSideBuffer() > 0) {
            return mViewFlow.getmSideBuffer();
        }
        return mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one dot's width is reserved even with no pages; e.g. five dots with a 7 px
        // radius need 5 * 28 = 140 px plus padding, and the height is 14 px plus padding plus 2.
        int count = Math.max(1, getCount());
        int desiredWidth = (int) (count * mRadius * 4) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 2;
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        float spacing = mRadius * 4;
        float total = spacing * count;
        // Each dot owns a cell four radii wide; the row is centred in the padded width and the
        // first centre sits two radii into the first cell, e.g. width 200, no padding, 5 dots of
        // radius 7: left = (200 - 140) / 2 + 14 = 44.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius * 2;
        float cy = getHeight() / 2f;
        // Positions past the dot count wrap, e.g. position 7 with 5 dots highlights dot 2.
        int active = mCurrent % count;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, mRadius, i == active ? mActivePaint : mInactivePaint);
        }
    }
}
