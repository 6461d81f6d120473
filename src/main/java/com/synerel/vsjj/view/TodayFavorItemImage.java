/*
 * Picks a layout for each drawable as it is set. An image wider than tall gets side padding and is
 * scaled to fit inside the view; any other image fills the view by center-cropping.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.synerel.vsjj.common.AppConfig;

/**
 * 为了处理加载imageView为横向长图片的时候
 */
public class TodayFavorItemImage extends ImageView {
    public TodayFavorItemImage(Context context,
                               AttributeSet attrs){
        super(context, attrs);
    }

    public TodayFavorItemImage(Context context){
        super(context);
    }

    @Override
    public void setImageDrawable(Drawable d){
        // Clears padding first so a reused view that last showed a wide image doesn't keep its
        // side padding for a tall image or for null. With null, the scale type stays as it was.
        setPadding(0, 0, 0, 0);
        if (d != null) {
            int imageWidth = d.getIntrinsicWidth();
            int imageHeight = d.getIntrinsicHeight();
            if (imageWidth > imageHeight) {
                // The padding grows with AppConfig.screenWidth: for a width of 1080 it is 1080 /
                // 720.0 * 29 = 43.5, which is cut to 43 px on each side.
                int padding = (int) (AppConfig.screenWidth / 720.0
                        * 29);
                setPadding(padding, 0, padding, 0);
                setScaleType(ScaleType.FIT_CENTER);
            } else {
                setScaleType(ScaleType.CENTER_CROP);
            }
        }
        // Padding and scale type are set before the superclass stores the drawable.
        super.setImageDrawable(d);
    }

}
