/*
 * Interface for an animation drawn one frame per call onto a Canvas, with separate coordinate
 * setup, start and close steps.
 */
package com.synerel.vsjj.view.interfaces;

import android.graphics.Canvas;

/**
 * 加入购物车的动画：由 VipshopLayout 在每次绘制时调用 isDrawingAnimation
 */
public interface CartAnimation {

    void setCoordDelta(float currentX, float currentY, float xDelta, float yDelta);

    void start();

    /**
     * 画一帧，返回动画是否还在进行
     */
    boolean isDrawingAnimation(Canvas canvas);

    void close();
}
