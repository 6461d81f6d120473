/*
 * Hosts an image view and a hidden progress bar in a relative layout, and drives the image through
 * one Matrix to rotate, fit, zoom and pan it. rotateAndFit rebuilds the matrix from scratch:
 * rotation, then a fit scale, then centering. zoomIn, zoomOut and touch gestures post-multiply
 * onto that base, and corretBounds recenters or closes edge gaps after each change. Touch handling
 * runs only after setTouch and while the mIsShow flag is clear; showProgressBar and
 * hideProgressBar just toggle that flag, and hideProgressBar also resets the angle. A static
 * helper turns plain clicks into single- and double-click callbacks with a 350 ms timer.
 */
package com.synerel.vsjj.view.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.synerel.vsjj.view.CustomLoadingImageView;
import com.synerel.vsjj.ui.product.ProductDetailImageActivity;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class TransformerImageView extends RelativeLayout implements View.OnTouchListener, ProductDetailImageActivity.OnDoubleClickListener {

    public static final int LAUGE = 1;
    public static final int SAMLL = 0;

    private static final float ZOOM_OUT_SCALE = 0.8f;
    private static final float ZOOM_IN_SCALE = 1.25f;
    private static final float ZOOM_MAX_SCALE = 2.0f;
    private static final float ZOOM_MIN_SCALE = 1.0f;
    private static final int STATE_NONE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_ZOOM = 2;
    /**
     * Scratch buffer for mapPoint; it holds one mapped point and is overwritten on every call, so
     * copy values out before mapping again.
     */
    final float[] mPoints = new float[2];
    /**
     * The only transform the image shows. rotateAndFit replaces it, while scale, drag and
     * corretBounds post-multiply onto it, so their order matters.
     */
    final Matrix mMatrix = new Matrix();
    float mMidX;
    float mMidY;
    float mLastX;
    float mLastY;
    float mLastFingerDistance;
    int mState;
    /**
     * mFitScale shrinks the rotated image to fit the view and is at most 1. mScale is the user
     * zoom on top of it, clamped so that mFitScale * mScale never exceeds ZOOM_MAX_SCALE.
     */
    float mFitScale = 1f;
    float mScale = 1f;
    float mImageWidth;
    float mImageHeight;
    /**
     * Degrees of clockwise rotation; rotateClockwise keeps it at 0, 90, 180 or 270.
     */
    float mAngle;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private boolean mIsTouch = false;
    private boolean mIsShow = false;
    private int mBarStyle = 0;
    private boolean mZoom = false;
    int count = 0;

    public TransformerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TransformerImageView(Context context) {
        super(context);
    }

    public TransformerImageView(Context c, int barStyle) {
        this(c);
        mBarStyle = barStyle;
        init();
    }

    private void init() {
        addImageView();
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(CENTER_IN_PARENT);

        mProgressBar = new ProgressBar(getContext());
        addView(mProgressBar, barParams);
        mProgressBar.setVisibility(View.GONE);

    }

    @SuppressLint("ResourceAsColor")
    private void addImageView() {
        mImageView = new CustomLoadingImageView(getContext());
        mImageView.setScaleType(ScaleType.CENTER_CROP);
        mImageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        LayoutParams ivParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mImageView, ivParams);
    }

    /**
     * Called only from the XML constructor, where mBarStyle is still 0, so the image view and a
     * small-style progress bar are always added there.
     */
    private void init(AttributeSet attrs) {
        if (mBarStyle != 1) {
            addImageView();
            LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            barParams.addRule(CENTER_IN_PARENT);
            mProgressBar = new ProgressBar(getContext(), attrs, android.R.attr.progressBarStyleSmall);
            addView(mProgressBar, barParams);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setTouch() {
        mIsTouch = true;
        if (null != mImageView) {
            mImageView.setOnTouchListener(this);
        }
    }

    public void setDoubleClickListener(){
        registerDoubleClickListener(mImageView,this);
    }

    public void setImageBitmap(Bitmap bm) {

        if (null != mImageView)
            mImageView.setImageBitmap(bm);
    }

    public void setImageResource(int resId) {
        if (null != mImageView)
            mImageView.setImageResource(resId);
    }

    public void setScaleType(ScaleType scaleType) {
        if (null != mImageView)
            mImageView.setScaleType(scaleType);
    }

    /**
     * 顺时针旋转
     */
    public void rotateClockwise() {
        // Wraps around, e.g. 270 + 90 = 360 becomes 0.
        mAngle += 90;
        if (mAngle >= 360) {
            mAngle -= 360;
        }
        rotateAndFit();
    }

    /**
     * 放大
     */
    public void zoomIn() {
        // Until the scale type is MATRIX the base fit matrix has not been built, so zooming on a
        // fresh matrix would ignore rotation and fit.
        if (mImageView.getScaleType() != ScaleType.MATRIX) {
            reset();
        }

        scale(ZOOM_IN_SCALE, mImageView.getWidth() * 0.5f, mImageView.getHeight() * 0.5f);
        mImageView.setImageMatrix(mMatrix);
    }

    /**
     * 缩小
     */
    public void zoomOut() {
        if (mImageView.getScaleType() != ScaleType.MATRIX) {
            reset();
        }

        scale(ZOOM_OUT_SCALE, mImageView.getWidth() * 0.5f, mImageView.getHeight() * 0.5f);
        // Shrinking can leave the image off-centre or with a gap at one edge, so bounds are
        // corrected before the matrix is applied.
        corretBounds();
        mImageView.setImageMatrix(mMatrix);
    }

    /**
     * 重置
     */
    public void reset() {
        mAngle = 0;
        rotateAndFit();
    }

    /**
     * 旋转 自适应
     */
    private void rotateAndFit() {
        // While the flag set by showProgressBar is on, the matrix is left untouched.
        if (!mIsShow) {
            Drawable d = mImageView.getDrawable();
            if (d != null) {
                mImageWidth = d.getIntrinsicWidth();
                mImageHeight = d.getIntrinsicHeight();
                mMatrix.setRotate(mAngle);
                // After a rotation about the origin, the origin stays put, so the far corner alone
                // gives the bounding box. At 90°, (w, h) maps to (-h, w), which gives l = -h, t =
                // 0, width h and height w.
                mapPoint(mImageWidth, mImageHeight);


                float l = Math.min(0, mPoints[0]);
                float t = Math.min(0, mPoints[1]);
                float w = Math.abs(mPoints[0]);
                float h = Math.abs(mPoints[1]);

                float sw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
                float sh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();


                // The image is only ever shrunk, never enlarged. For a 2000x1000 image in a
                // 1000x800 area: min(1, 0.5, 0.8) = 0.5, dx = 0 and dy = (800 - 500) / 2 = 150.
                mFitScale = Math.min(ZOOM_MIN_SCALE, Math.min(sw / w, sh / h));
                mScale = ZOOM_MIN_SCALE;
                float dx = (sw - mFitScale * w) * 0.5f;
                float dy = (sh - mFitScale * h) * 0.5f;


                mMatrix.postScale(mFitScale, mFitScale);
                // Subtracting the scaled l and t moves the rotated image back to non-negative
                // coordinates before it is centred.
                mMatrix.postTranslate(dx - mFitScale * l, dy - mFitScale * t);


                // Switching to MATRIX makes the ImageView draw with mMatrix; zoomIn, zoomOut and
                // ACTION_DOWN test this to know the base is built.
                mImageView.setScaleType(ScaleType.MATRIX);
                mImageView.setImageMatrix(mMatrix);
            }
        }
    }

    public ImageView getImageView() {
        return (null != mImageView) ? mImageView : null;
    }

    /**
     * The total zoom is kept in mScale, and the matrix gets only the ratio between the new and old
     * values. With mFitScale 0.5 and mScale 3.5, k = 1.25 is clamped to 4 (2 / 0.5), so the matrix
     * scales by 4 / 3.5. At a limit, the ratio is 1 and nothing changes.
     */
    private void scale(float k, float px, float py) {
        float oldScale = mScale;
        mScale = Math.max(ZOOM_MIN_SCALE, Math.min(mScale * k, ZOOM_MAX_SCALE / mFitScale));
        float newK = mScale / oldScale;
        mMatrix.postScale(newK, newK, px, py);
    }

    /**
     * Takes no parameters, so it does not override View.onLayout and runs only when called
     * explicitly.
     */
    public void onLayout() {
        rotateAndFit();
    }

    /**
     * Only sets the flag that disables rotateAndFit and onTouch; it does not change the progress
     * bar's visibility.
     */
    public void showProgressBar() {
        mIsShow = true;
    }

    public void hideProgressBar() {
        mAngle = 0;
        mIsShow = false;
    }

    long firClick;
    long secClick;

    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        // Events are consumed only when they come from an ImageView, touch is enabled and the flag
        // set by showProgressBar is clear; otherwise false is returned.
        if ((v instanceof ImageView) && mIsTouch && !mIsShow) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mState = STATE_DRAG;
                    mLastX = x;
                    mLastY = y;
                    if (mImageView.getScaleType() != ScaleType.MATRIX) {
                        reset();
                    }
                    // Counts downs in pairs: the second down within 1000 ms of the first sets
                    // isDoubleClick. After every second down the counter and timestamps reset.
                    count++;
                    if(count==1){
                        firClick=System.currentTimeMillis();
                    }else if(count==2){
                        secClick=System.currentTimeMillis();
                        if(secClick-firClick<1000){
                            isDoubleClick=true;
                        } else {
                            isDoubleClick=false;
                        }
                        count=0;
                        firClick=0;
                        secClick=0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mState = STATE_ZOOM;
                    // Pinch start: records the spacing and midpoint of pointers 0 and 1, which the
                    // ACTION_MOVE zoom branch measures against.
                    mLastFingerDistance = getFingersDistance(event);
                    mMidX = 0.5f * (event.getX(0) + event.getX(1));
                    mMidY = 0.5f * (event.getY(0) + event.getY(1));
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mState == STATE_DRAG) {
                        mMatrix.postTranslate(x - mLastX, y - mLastY);

                        corretBounds();
                        mImageView.setImageMatrix(mMatrix);

                        mLastX = x;
                        mLastY = y;
                    } else if (mState == STATE_ZOOM) {
                        float fingerDistance = getFingersDistance(event);
                        // The scale factor is the change in finger spacing since the last move,
                        // e.g. 200 px to 220 px gives 1.1, applied about the previous midpoint.
                        float k = fingerDistance / mLastFingerDistance;
                        scale(k, mMidX, mMidY);

                        corretBounds();
                        mImageView.setImageMatrix(mMatrix);

                        mLastFingerDistance = fingerDistance;
                        mMidX = 0.5f * (event.getX(0) + event.getX(1));
                        mMidY = 0.5f * (event.getY(0) + event.getY(1));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mState = STATE_NONE;

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The count still includes the lifting pointer, so more than 2 means at least
                    // two remain and zooming continues.
                    if (event.getPointerCount() > 2) {
                        mState = STATE_ZOOM;
                        mLastFingerDistance = getFingersDistance(event);
                        mMidX = 0.5f * (event.getX(0) + event.getX(1));
                        mMidY = 0.5f * (event.getY(0) + event.getY(1));
                    } else {
                        mState = STATE_DRAG;
                        // Shifting the action right by 8 yields the index of the pointer going up.
                        // Drag resumes from the first remaining pointer so the image does not
                        // jump.
                        int index = event.getAction() >> 8;
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            if (i != index) {
                                mLastX = event.getX(i);
                                mLastY = event.getY(i);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            consumed = true;
        }
        return consumed;
    }

    /**
     * Only pointers 0 and 1 are measured, whatever other pointers are down.
     */
    private float getFingersDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.hypot(x, y);
    }

    private void mapPoint(float x, float y) {
        mPoints[0] = x;
        mPoints[1] = y;
        mMatrix.mapPoints(mPoints);
    }

    /**
     * Builds the image's on-screen bounding box from two mapped corners. On each axis where the
     * image is smaller than the padded view, it is centred; where it is larger, any gap at an edge
     * is closed. For example, 600 wide at left 100 in a 1000 view gives dx = 200 - 100 = 100; 1500
     * wide at left 50 gives dx = -50.
     */
    private void corretBounds() {
        mapPoint(0, 0);
        float x0 = mPoints[0];
        float y0 = mPoints[1];
        mapPoint(mImageWidth, mImageHeight);
        float x1 = mPoints[0];
        float y1 = mPoints[1];

        float left = Math.min(x0, x1);
        float right = Math.max(x0, x1);
        float top = Math.min(y0, y1);
        float bottom = Math.max(y0, y1);

        float sw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float sh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();


        float dx = 0;
        float dy = 0;
        if ((right - left) <= sw) {
            dx = 0.5f * (sw - (right - left)) - left;
        } else {
            if (left > 0)
                dx = -left;
            else if (right < sw)
                dx = sw - right;
        }
        if ((bottom - top) <= sh) {
            dy = 0.5f * (sh - (bottom - top)) - top;
        } else {
            if (top > 0)
                dy = -top;
            else if (bottom < sh)
                dy = sh - bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    boolean isDoubleClick=false;

    /**
     * 注册当前View的双击,单击监听
     */
    public static void registerDoubleClickListener(View view, final
    ProductDetailImageActivity.OnDoubleClickListener listener) {
        if (null == listener) {
            return;
        }


        view.setOnClickListener(new View.OnClickListener() {
            private static final int DOUBLE_CLICK_TIME = 350;
            private boolean waitDouble = true;
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!waitDouble) {
                        waitDouble = true;
                        listener.OnSingleClick((View) msg.obj);
                    }
                }
            };

            @Override
            public void onClick(final View v) {
                if (waitDouble) {
                    waitDouble = false;
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(DOUBLE_CLICK_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            Message msg = handler.obtainMessage();
                            msg.obj = v;
                            handler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    waitDouble = true;
                    listener.OnDoubleClick(v);
                }
            }
        });
    }

    /**
     * Both callbacks are empty, so clicks registered through setDoubleClickListener have no effect
     * in this class.
     */
    @Override
    public void OnSingleClick(View view) {

    }

    @Override
    public void OnDoubleClick(View view) {

    }
}
