/*
 * Draws a horizontal bar filled to currentCount out of maxCount, solid green with a fading
 * gradient over its last 60 pixels. Progress is set directly with setProgress or advanced by
 * start, which steps it by 1 every 20 ms on a handler until it reaches maxCount, so a run from
 * zero takes about two seconds.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 缓慢进度条，尾部带渐变
 * 
 * 
 */
public class GradualProgressBar extends View{

	private int mWidth, mHeight;
	private float currentCount;
	private float maxCount = 100;
	private int mShadowWidth = 60;// 尾部渐变宽度
	static private final int[] SECTION_COLORS = { 0xff99c546, 0x8099c546,
			0x2299c546};// 特定渐变色

	private Paint mPaint;

	public GradualProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public GradualProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int r = mHeight / 2;// 圆角矩形花角弧度

		// 设置参数
		mPaint.setStyle(Paint.Style.FILL);

		// 进度条矩形范围
		RectF rectProgressBg = new RectF();
		float section=currentCount / maxCount;
		rectProgressBg.top = 0;
		rectProgressBg.left = 0;
		rectProgressBg.bottom = mHeight;
		rectProgressBg.right = mWidth * section;

		// 根形状渐变色
		LinearGradient shader;
		// Example: width 300 at count 50 fills 150 pixels; that exceeds 60, so a solid rectangle
		// covers 0 to 90 and the gradient spans 90 to 150. A fill of 60 pixels or less is all
		// gradient.
		if ((int) (mWidth * section) <= mShadowWidth) {
			shader = new LinearGradient(0, 0, mWidth * section, mHeight,
					SECTION_COLORS, null, Shader.TileMode.MIRROR);
			mPaint.setShader(shader);
			canvas.drawRoundRect(rectProgressBg, r, r, mPaint);
		} else {
			int noshaderWidth=(int) (mWidth * section)-mShadowWidth;
			shader = new LinearGradient(noshaderWidth, 0, (int) (mWidth * section), mHeight,
					SECTION_COLORS, null, Shader.TileMode.MIRROR);
			mPaint.setShader(shader);
			canvas.drawRoundRect(rectProgressBg, r, r, mPaint);
			mPaint.setColor(0xff99c546);
			mPaint.setShader(null);
			canvas.drawRect(new Rect(0,0, noshaderWidth, mHeight), mPaint);
		}

	}

	boolean mIsRunning = false;
	/**
	 * The flag makes start a no-op while a run is active, so only one handler chain steps the
	 * count.
	 */
	public void start() {
		if (!mIsRunning) {
			mIsRunning = true;
			mHandler.sendEmptyMessage(0);
		}
	}
	Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mIsRunning) {
				if (process()) {
					mHandler.sendEmptyMessageDelayed(0, 20);
				} else {
					mIsRunning = false;
				}
			}
		}
	};
	boolean process() {
		currentCount += 1;
		postInvalidate();
		// Returning false once the count reaches maxCount ends the chain in handleMessage.
		return !(currentCount >= maxCount);
	}

	public void setProgress(int cur) {
		if (cur > 100) {
			cur = 100;
		}
		currentCount = cur;

		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

}
