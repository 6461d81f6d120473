/*
 * Image view that clips its center-cropped drawable to the largest circle that fits the view. It
 * then strokes a white ring two density-independent pixels wide around the edge.
 */
package com.synerel.vsjj.view.circularImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形，外加一圈白边
 */
public class CircularImageView extends ImageView {

    /**
     * Reused on each draw, so no path is allocated per frame.
     */
    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBorderWidth;

    public CircularImageView(Context context) {
        super(context);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side so the circle fits: a 100x80 view gets radius 40 centered at
        // (50, 40).
        float radius = Math.min(cx, cy);
        int save = canvas.save();
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip applies only to super.onDraw; the canvas is restored before the ring is drawn.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // A stroke is centered on its path, so shrinking the radius by half the stroke width keeps
        // the whole ring inside the view.
        canvas.drawCircle(cx, cy, radius - mBorderWidth / 2, mBorderPaint);
    }
}
