/*
 * Helpers for a blurred backdrop. drawViewToBitmap renders a view at one-eighth size over a solid
 * background colour, ready to be blurred. saveBitmapToFile writes a bitmap as PNG under a fixed
 * name in the app's cache directory, so each save replaces the previous file.
 */
package com.synerel.vsjj.ui.scenesale.etsyblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 模糊背景用到的工具：把界面画成缩小的位图，把结果存成文件
 */
public class BlurUtils {

    /**
     * 缩小倍数：模糊前先缩小，模糊更快，效果也更柔和
     */
    private static final int DOWNSCALE_FACTOR = 8;

    private static final String BLUR_FILE_NAME = "blurred_background.png";

    /**
     * 在 bgColor 的底色上画出 view，按 1/DOWNSCALE_FACTOR 缩小。view 没有尺寸时返回 1x1 的底色图
     */
    public static Bitmap drawViewToBitmap(View view, int bgColor) {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        // Example: a 1080x1920 view gives a 135x240 bitmap. A view under 8 px in a dimension still
        // gets size 1 there, so createBitmap never receives zero.
        int bmpWidth = Math.max(1, width / DOWNSCALE_FACTOR);
        int bmpHeight = Math.max(1, height / DOWNSCALE_FACTOR);

        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        if (width > 0 && height > 0) {
            // For 1080 wide this scales by 135/1080 = 0.125; for a 4-px-wide view it scales by
            // 0.25, because the width was rounded up to 1.
            canvas.scale(bmpWidth / (float) width, bmpHeight / (float) height);
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 存到应用的缓存目录，返回文件路径；失败返回null
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), BLUR_FILE_NAME);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // A false return from compress is treated as a failure, the same as an exception. PNG
            // is lossless, so the quality value has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on success, on a compress failure and on an exception alike.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
