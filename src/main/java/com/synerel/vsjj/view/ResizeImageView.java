/*
 * Image view that fills the width it is offered and derives its height from the drawable's aspect
 * ratio. It falls back to normal ImageView measuring when there is no drawable with a real size or
 * the width is unspecified.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 宽度占满，高度按图片比例计算的图片
 */
public class ResizeImageView extends CustomLoadingImageView {

    public ResizeImageView(Context context) {
        super(context);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Multiplying before dividing keeps integer precision: a 1080 px slot with an 800x600
            // drawable gives 1080 * 600 / 800 = 810.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
