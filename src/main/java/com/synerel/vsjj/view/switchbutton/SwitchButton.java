/*
 * CompoundButton drawn entirely in onDraw: a pill in the on or off colour with a white round thumb
 * at its right or left end. The default size is 50 by 30 dp, unless the parent's measure spec
 * decides otherwise. A tap toggles through the superclass's click handling. A horizontal drag
 * beyond the touch slop instead sets the state from the drag direction and consumes the release,
 * so no click follows.
 */
package com.synerel.vsjj.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击或左右拖动切换，开为红底滑块在右，关为灰底滑块在左
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.rgb(0xE0, 0x3C, 0x50);
    private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mDownX;
    private boolean mDragged;
    private int mTouchSlop;

    public SwitchButton(Context context) {
        super(context);
        init(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clickable, so the superclass's touch handling performs the click that toggles the state.
        setClickable(true);
        // With no button drawable and no background, only the shapes from onDraw show.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // 状态是画出来的，没有随状态变化的drawable
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 with wrap_content this gives 100 by 60 px; an exact spec is used as given,
        // and an AT_MOST spec caps the size.
        int w = resolveSize((int) (50 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled switch reports every event as unhandled and never toggles.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down also goes to the superclass, which starts press and click tracking.
                mDownX = event.getX();
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragged = true;
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragged) {
                    // 拖动：向右拖为开，向左拖为关
                    boolean on = event.getX() > mDownX;
                    if (on != isChecked()) {
                        setChecked(on);
                    }
                    // Returning here skips the superclass, so no click toggles the state again;
                    // the press begun on down is cleared by hand.
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives fully round ends; the thumb is inset by 8% of the
        // height, so for h = 60 the radius is 30, thumbR is 25.2, and the centre is 30 px from the
        // chosen end.
        float r = h / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        float inset = h * 0.08f;
        float thumbR = r - inset;
        float cx = isChecked() ? w - r : r;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, thumbR, mPaint);
    }
}
