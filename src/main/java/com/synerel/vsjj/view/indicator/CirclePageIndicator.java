/*
 * Dot indicator for a ViewPager. It registers itself as the pager's page-change listener, redraws
 * with the selected dot highlighted in onPageSelected, and passes all three callbacks on to an
 * optional listener. The dot count is read from the pager's adapter at measure and draw time.
 * setCurrentItem moves the pager as well as the highlight.
 */
package com.synerel.vsjj.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRadius = 3.5f * getResources().getDisplayMetrics().density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.rgb(0xE0, 0x3C, 0x50));
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        mViewPager = viewPager;
        // The pager keeps one listener through this setter, so this replaces any set earlier;
        // other code must register through this indicator's setOnPageChangeListener to keep
        // getting callbacks.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // The dot count may have changed, so both size and drawing are refreshed.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int item) {
        mCurrentPage = item;
        // The pager is moved only when it is on a different item, which avoids a redundant
        // setCurrentItem.
        if (mViewPager != null && mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        invalidate();
    }

    private int getCount() {
        // Returns 0 when there is no pager or adapter, which draws no dots.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes four radii of width, and at least one slot is reserved. At density 2 the
        // radius is 7, so five pages need 5 * 28 = 140 px plus padding.
        int count = Math.max(1, getCount());
        int desiredWidth = (int) (count * mRadius * 4) + getPaddingLeft() + getPaddingRight();
        // Two radii tall, plus padding and 2 px spare.
        int desiredHeight = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 2;
        // resolveSize keeps the desired size unless the parent's exact or at-most constraint
        // overrides it.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // A single page, or none, shows no dots.
        if (count <= 1) {
            return;
        }
        float spacing = mRadius * 4;
        // Centers the row of slots in the padded width and adds half a slot to reach the first
        // dot's center. With width 200, no padding, radius 7 and 5 dots: (200 - 140) / 2 + 14 =
        // 44, then 72, 100, 128 and 156.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - spacing * count) / 2 + mRadius * 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Only the dot at mCurrentPage uses the fill paint; the others use the page paint.
            canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }
}
