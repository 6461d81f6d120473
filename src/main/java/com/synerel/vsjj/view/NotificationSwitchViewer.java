/*
 * Draws an on/off toggle from three bitmaps and lets the user drag its knob. setImageResource must
 * run first, because onMeasure and onDraw read the scaled bitmaps and knob rectangles it builds.
 * Touches set isSlipping and currentX, and onDraw places the knob from them. On release, the side
 * of the view where the finger lifted decides the new state. That state goes to the listener given
 * to onClick only when it actually changes.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NotificationSwitchViewer extends View implements View.OnTouchListener {

    private NotificationListener notificationListener;
    private boolean isSwitchListener = false;// 是否设置监听
    private boolean isSlipping = false;// 是否正在滑动
    private boolean isSwitch = false;// 是否开启
    private float previousX;// 上一个X位置
    private float currentX;// 当前的 X位置
    private Bitmap switch_on_Bkg, switch_off_Bkg, slip_Btn;
    private Rect on_Rect, off_Rect;
    /**
     * Knob's left edge in pixels for the current frame, recomputed in every onDraw.
     */
    private float originalPoint;

    public NotificationSwitchViewer(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public NotificationSwitchViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
        float density = getResources().getDisplayMetrics().density;

        switch_on_Bkg = BitmapFactory.decodeResource(this.getResources(), switchOnBkg);
        // The background becomes 80 x 40 dp and the knob a 40 dp square; at density 2 that is 160
        // x 80 px and 80 x 80 px, with + 0.5f rounding to the nearest pixel.
        int slipHeight = (int) (40 * density + 0.5f);
        int slipWidth = (int) (80 * density + 0.5f);
        switch_on_Bkg = Bitmap.createScaledBitmap(switch_on_Bkg, slipWidth, slipHeight, true);

        switch_off_Bkg = BitmapFactory.decodeResource(this.getResources(), switchOffBkg);
        switch_off_Bkg = Bitmap.createScaledBitmap(switch_off_Bkg, slipWidth, slipHeight, true);

        slip_Btn = BitmapFactory.decodeResource(this.getResources(), slipBtn);
        slip_Btn = Bitmap.createScaledBitmap(slip_Btn, slipHeight, slipHeight, true);

        // Knob positions for on (right end) and off (left end); with the sizes above, on_Rect.left
        // is 160 - 80 = 80.
        on_Rect = new Rect(switch_off_Bkg.getWidth() - slip_Btn.getWidth(), 0,
                switch_off_Bkg.getWidth(), slip_Btn.getHeight());
        off_Rect = new Rect(0, 0, slip_Btn.getWidth(), slip_Btn.getHeight());
    }

    public void setSwitchState(boolean isSwitch) {
        // Does not invalidate, so the drawn state changes only at the next redraw;
        // updateSwitchState redraws at once.
        this.isSwitch = isSwitch;
    }

    public boolean getSwitchState() {
        return this.isSwitch;
    }

    /**
     * 收到消息更新本地状态
     * 
     * @param isSwitch
     *            是否开启
     */
    public void updateSwitchState(boolean isSwitch) {
        this.isSwitch = isSwitch;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();

        if (isSwitch) {
            originalPoint = on_Rect.left;
            canvas.drawBitmap(switch_on_Bkg, matrix, paint);
        } else {
            originalPoint = off_Rect.left;
            canvas.drawBitmap(switch_off_Bkg, matrix, paint);
        }

        // While dragging, the knob is centred on the finger: currentX 100 with an 80 px knob gives
        // 60; past the background's right edge it pins to the right end.
        if (isSlipping) {
            if (currentX > switch_on_Bkg.getWidth()) {
                originalPoint = switch_on_Bkg.getWidth() - slip_Btn.getWidth();
            } else {
                originalPoint = currentX - slip_Btn.getWidth() / 2;
            }
        } else {
            if (isSwitch) {
                originalPoint = on_Rect.left;
            } else {
                originalPoint = off_Rect.left;
            }
        }

        // Clamped to 0 .. background width - knob width so the knob never leaves the track:
        // currentX 30 gives -10, which is drawn at 0.
        if (originalPoint < 0) {
            originalPoint = 0;
        } else if (originalPoint > switch_on_Bkg.getWidth() - slip_Btn.getWidth()) {
            originalPoint = switch_on_Bkg.getWidth() - slip_Btn.getWidth();
        }
        canvas.drawBitmap(slip_Btn, originalPoint, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is always the scaled background, whatever the parent offers.
        setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
    }

    /**
     * 为其设置点击监听事件
     * 
     * @param listener
     */
    public void onClick(NotificationListener listener) {
        this.notificationListener = listener;
        isSwitchListener = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the background's bounds is not consumed, and no redraw is
                // requested.
                if (event.getX() > switch_on_Bkg.getWidth() || event.getY() > switch_on_Bkg.getHeight()) {
                    return false;
                }
                isSlipping = true;
                previousX = event.getX();
                currentX = previousX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                isSlipping = false;
                boolean stateBefore = isSwitch;// 上一次的开关状态
                // The switch turns on when released at or to the right of the middle: with a 160
                // px background, x 80 is on and x 79 is off; a tap is judged the same way.
                if (event.getX() >= (switch_on_Bkg.getWidth() / 2)) {
                    isSwitch = true;
                } else {
                    isSwitch = false;
                }
                if (isSwitchListener) {
                    // The listener hears only real changes, not a release on the side it was
                    // already on.
                    if (stateBefore != isSwitch) {
                        notificationListener.onSwitched(this, isSwitch);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isSlipping = false;
                break;
            default:
                break;
        }
        // Each consumed event redraws, so the knob follows the finger.
        invalidate();
        return true;
    }

}
