/*
 * Draws one extra header view over the top of a list and keeps it in step with the scrolled rows.
 * The adapter must implement PinnedHeaderAdapter. For a position, it says whether the header is
 * hidden, shown at the top, or partly pushed up by the next section, and it fills the header's
 * content. onMeasure and onLayout size and place the header after the list's own pass, and
 * onLayout asks the adapter for the state. dispatchDraw paints the header after the rows, so it
 * appears on top, and only while mDrawFlag is true.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class NewPinnedHeaderListView extends XListView {
    
    /**
     * Measured, laid out and drawn by this list itself rather than through the adapter's rows.
     */
    private View mPinnerHeaderView;
    /**
     * Header size from the last onMeasure, used as its layout bounds; both stay 0 until a measure
     * pass has run with a header set.
     */
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    /**
     * Gate for dispatchDraw, set by setPinnedHeader, setPinnedHeaderHide and each state that
     * controlPinnedHeader applies.
     */
    private boolean mDrawFlag = true;
    /**
     * Adapter interface.  The list adapter must implement this interface.
     */
    public interface PinnedHeaderAdapter {
        
        /**
         * Values getPinnedHeaderState may return; controlPinnedHeader does nothing for any other
         * value, so the header stays as it was.
         */
        public final static int PINNED_HEADER_GONE = 0;
        public final static int PINNED_HEADER_VISIBLE = 1;
        public final static int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * @param position
         * @return PINNED_HEADER_GONE if this pinned header must be gone
         *         PINNED_HEADER_VISIBLE if the pinned header must be visible
         *         PINNED_HEADER_PUSHED_UP if the pinned header must be pushed up
         */
        int getPinnedHeaderState(int position);

        /**
         * Configures the pinned header view to match the first visible list item.
         *
         * @param header pinned header view.
         * @param position position of the first visible list item.
         * @param alpha alpha value for the header view.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }
    
    private PinnedHeaderAdapter mPinnedHeaderAdapter;

    public NewPinnedHeaderListView(Context context) {
        super(context);
    }

    public NewPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Set the pinned header view.
     *
     * @param pHeaderView the pinned header view.
     */
    public void setPinnedHeader(View pHeaderView) {
        mPinnerHeaderView = pHeaderView;
        mDrawFlag = true;
        requestLayout();
    }
    
    public void setPinnedHeaderHide(){
        mDrawFlag = false;
        requestLayout();
    }
    public boolean getDrawFlag(){
        return mDrawFlag;
    }
    public View getPinnedHeader(){
        return mPinnerHeaderView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for an adapter that does not implement
        // PinnedHeaderAdapter.
        mPinnedHeaderAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPinnerHeaderView != null) {
            // The header gets the list's own measure specs, so it can be as wide as the list.
            measureChild(mPinnerHeaderView, widthMeasureSpec, heightMeasureSpec);
            mMeasuredWidth = mPinnerHeaderView.getMeasuredWidth();
            mMeasuredHeight = mPinnerHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPinnerHeaderView != null) {
            mPinnerHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
            int position = getFirstVisiblePosition();
            // At the first item nothing is asked of the adapter, so the header keeps its previous
            // state and content; from position p it is configured for p - 1.
            if(position != 0){// position-1 is first position
                position = position-1;
                controlPinnedHeader(position);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnerHeaderView != null && mDrawFlag) {
            // Drawn after super.dispatchDraw so it covers the rows beneath it.
            drawChild(canvas, mPinnerHeaderView, getDrawingTime());
        }
    }

    /**
     * Can also be called directly with a position to refresh the header outside a layout pass.
     */
    public void controlPinnedHeader(int position) {
        if (mPinnerHeaderView == null) {
            return;
        }
        int pinnedHeaderState = mPinnedHeaderAdapter.getPinnedHeaderState(position);
        switch(pinnedHeaderState) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
                mDrawFlag = false;
                break;
            }
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
                mDrawFlag = true;
                mPinnedHeaderAdapter.configurePinnedHeader(mPinnerHeaderView, position, 0);
                mPinnerHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
                break;
            }
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                mDrawFlag = true;
                mPinnedHeaderAdapter.configurePinnedHeader(mPinnerHeaderView, position, 0);
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mPinnerHeaderView.getHeight();
                    int y;
                    // When the first row's bottom is above the header's bottom edge, the header
                    // shifts up by the gap: bottom 30 and height 50 give y = -20, so only its
                    // lower 30 px show; otherwise it sits at 0.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                    } else {
                        y = 0;
                    }
                    
                    // Layout is skipped when the header is already at y, so repeated calls at the
                    // same offset do no work.
                    if (mPinnerHeaderView.getTop() != y) {
                        mPinnerHeaderView.layout(0, y, mMeasuredWidth, mMeasuredHeight + y);
                    }
                }
                break;
            }
        }
    }
}
