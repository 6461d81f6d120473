/*
 * Animates a snapshot of a view into a cart in three timed phases, drawn on a host layout's
 * canvas. The phases are a pop-in scale, then an eased move by the given deltas while shrinking to
 * 0.2, then a shrink to zero at the target. Callers call setCoordDelta after layout, then start,
 * and have the host's draw pass call isDrawingAnimation each frame. Each call draws one frame and
 * invalidates the host. Progress lives in t1, t2 and t3, which gate the phases and are reset on
 * finish or stop, after which the listener's onFinish runs.
 */
package com.synerel.vsjj.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.synerel.vsjj.view.interfaces.CartAnimation;
import com.synerel.vsjj.view.interfaces.CartAnimationlistener;

/**
 * 详情页动画
 * 
 */
public class DetailCartAnimation implements CartAnimation {
	private static final int FINISH_TIME = 1;
	private float mCurrentX, mCurrentY;
	private Bitmap mViewBitmap;
	private View mView;
	private float mXDelta, mYDelta;
	private int mViewWidht;
	private int mViewHeight;
	private boolean mIsDraw = false;
	private long mBeginTime;
	
	private CartAnimationlistener mCartAnimationlistener;
    /**
     * Phases end at fractions 0.3, 0.5 and 0.7 of this duration, so a run finishes once 1750 ms
     * have elapsed.
     */
    private static final long DURATION = 2500l;//动画总时间
	private float mInterpolatedTime;//归一化时间
	
	//地址跳出动画轨迹是抛物线
	float translateX;
	float translateY;
	float sacleXY;
	
	//三个归一化动画转化点
	float mTimeInterval1 = 0.3f; //只显示白板，不显示购物车的阶段
	float mTimeInterval2 = 0.5f; //抛物线到购物车结束分界点
	float mTimeInterval3 = 0.7f; //缩放至购物车中心结束分界点
	View  animationLayout;

	public DetailCartAnimation(View mAnimationView,View animationLayout,
			CartAnimationlistener cartAnimationlistener) {
		this.mCartAnimationlistener = cartAnimationlistener;
		this.animationLayout = animationLayout;
		this.mView = mAnimationView;
	}

    public DetailCartAnimation(View mAnimationView,
                               CartAnimationlistener cartAnimationlistener) {
        this.mCartAnimationlistener = cartAnimationlistener;
        this.mView = mAnimationView;
    }

	/**
	 * 设置动画起始点和起始坐标
	 * 
	 * @param currentX
	 * @param currentY
	 * @param xDelta
	 * @param yDelta
	 */
	@Override
	public void setCoordDelta(float currentX, float currentY, float xDelta,
			float yDelta) {
		mCurrentX = currentX;
		mCurrentY = currentY;
		mXDelta = xDelta;
		mYDelta = yDelta;
		// The size read here is the scale pivot in drawView, so this must run after the view has
		// been measured, or scaling pivots on the top-left corner.
		mViewWidht = mView.getWidth();
		mViewHeight = mView.getHeight();
	}

	// 开始动画
	@Override
	public void start() {
		mBeginTime = AnimationUtils.currentAnimationTimeMillis();
		mIsDraw = true;
		if (mView != null) {
		    // The drawing cache is captured once as a bitmap so every frame draws a fixed image;
		    // without a cache bitmap, drawView draws the view itself.
		    mView.setDrawingCacheEnabled(true);
            mView.buildDrawingCache();
            mViewBitmap = mView.getDrawingCache();
		}
		animationLayout.invalidate();
	}
	
	/**
	 * 结束动画时回收
	 * 
	 */
	private void end() {
		if (mView != null) {
            mView.setDrawingCacheEnabled(false);
            mView.destroyDrawingCache();
            mViewBitmap = null;
		}
	}

	/**
	 * Returns true only on the frame that completes the shrink phase. Resetting t1 to t3 lets a
	 * later start replay all phases, and the last invalidate redraws the host once without the
	 * snapshot.
	 */
	public boolean isDrawingAnimation(Canvas canvas) {
		boolean isFinish = false;
		if (mIsDraw) {
			isFinish = applyTransformation(canvas);
			if (isFinish) {
				t2=0;
				t3=0;
				t1=0;
				mIsDraw = false;
				end();
				onFinish();
			}
			animationLayout.invalidate();
		}
		return isFinish;
	}
	
	public void stopAllShow(){
		t2=0;
		t3=0;
		t1=0;
		mIsDraw = false;
		end();
		if (mCartAnimationlistener != null)
			mCartAnimationlistener.onFinish();
		
		animationLayout.invalidate();
	}

	protected void onFinish() {
		if (mCartAnimationlistener != null)
			mCartAnimationlistener.onFinish();
	}
	
	
	/**
	 * 抛物线缓动
	 * 缓动函数公式：Easing=( e1 *(b -a) +a)
	 * e1=1 - (1 - t)2
	 * 
	 * @param start
	 * @param end
	 * @param normalizedTime
	 * @return
	 */
	public static float quadraticEaseOut(float start, float end,
			float normalizedTime) {
		// Example: normalizedTime 0.5 gives e1 = 1 - 0.25 = 0.75, so start 0 and end 200 give 150,
		// three quarters of the way at half the time.
		float e1 = (1.0f - (1.0f - normalizedTime)
				* (1.0f - normalizedTime));
		return e1 * (end - start) + start;
	}
	/**
	 * 线性插值
	 * @param start
	 * @param end
	 * @param step
	 * @return
	 */
	public float lerp(float start, float end, float step) { 
		return (end - start) * step+start; 
	}
	

	float t1;//当前动画帧，
	float t2;
	float t3;
	/**
	 * 重映射
	 * @param timeInterval1
	 * @param timeInterval2
	 * @param interpolatedTime
	 * @return
	 */
	public float remapTime(float timeInterval1, float timeInterval2,
			float interpolatedTime) {
		float timeInterval = 0;
		// Example: with bounds 0.3 and 0.5, an input of 0.4 maps to (0.4 - 0.3) / 0.2 = 0.5;
		// inputs at or below 0.3 give 0, at or above 0.5 give 1.
		if (interpolatedTime <= timeInterval1) {
			timeInterval = 0;
		} else if (interpolatedTime >= timeInterval2) {
			timeInterval = 1;
		} else {
			timeInterval = (interpolatedTime - timeInterval1)
					/ (timeInterval2 - timeInterval1);
		}
		return timeInterval;
	}
	
	
	/**
	 * 缓动函数公式：Easing= e3*e3*(3*e3+2)+1
	 * e3=t-1
	 * @param t
	 * @return
	 */
	public float lerp2(float t) { 
		// Maps 0 to 0 and 1 to 1 but overshoots between: t = 0.5 gives e3 = -0.5 and 0.25 * 0.5 +
		// 1 = 1.125, so the snapshot grows past full size before settling.
		float e3=t-1;
		return e3*e3*(3*e3+2)+1; 
	} 
	protected boolean applyTransformation(Canvas canvas) {

		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		mInterpolatedTime = ((float) (currentTime - mBeginTime) / (float) DURATION);
		
		mInterpolatedTime = Math.max(0, Math.min(mInterpolatedTime, 1));
		// Phases advance in order once t1, then t2, reaches 1; the frame that first reaches 1
		// still draws with that phase's values, and the shrink reuses the last move offsets.
		if(t1!=1){
			t1 = remapTime(0, mTimeInterval1, mInterpolatedTime);// 重映射时间为0-1
			float sacle= lerp2(t1);//白板动画帧缓动
			drawView(canvas,mCurrentX,mCurrentY,sacle,sacle);
		}else{
			if(t2==1){//白板缩放动画帧，当t2=1时，即抛物线动画完成后，融入购物车
				t3 = remapTime(mTimeInterval2, mTimeInterval3, mInterpolatedTime);
				sacleXY=lerp(0.2f, 0, t3);//用基准线性插值，插到购物车中心
				drawView(canvas, mCurrentX+translateX,mCurrentY+translateY,sacleXY,sacleXY);
			}else{
				t2 = remapTime(mTimeInterval1, mTimeInterval2, mInterpolatedTime);// 重映射时间为0-1
				//抛物线动画帧
				translateX = quadraticEaseOut(0, mXDelta, t2);
				translateY = quadraticEaseOut(0, mYDelta, t2);
				sacleXY = lerp(1, 0.2f, t2);
				drawView(canvas,mCurrentX+translateX,mCurrentY+translateY,sacleXY,sacleXY);
			}
		
		}
		return t3==1?true:false;//当t3=1 ，即结束了缩放动画
	}
	
	/**
	 * 绘制view
	 * 
	 * @param canvas
	 * @param translateX
	 * @param translateY
	 * @param sacleX
	 * @param sacleY
	 */
	private void drawView(Canvas canvas,float translateX, float translateY,float sacleX,float sacleY ) {
		canvas.save();
		canvas.translate(translateX, translateY);
	    canvas.scale(sacleX, sacleY, mViewWidht / 2, mViewHeight / 2);
		if (mViewBitmap != null)
			canvas.drawBitmap(mViewBitmap, 0, 0, null);
		else
			mView.draw(canvas);
		canvas.restore();
	}

	public void setAnimationLayout(View animationLayout) {
		this.animationLayout = animationLayout;
	}
	@Override
	public void close() {
		if (mViewBitmap != null) {
			mViewBitmap.recycle();
			mViewBitmap = null;
		}
		mView = null;
		mCartAnimationlistener = null;
	}


}
