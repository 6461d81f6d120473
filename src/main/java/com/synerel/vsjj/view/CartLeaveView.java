/*
 * A header cart badge that shows the cart icon and, while the cart has items, a countdown of the
 * cart's remaining time. It follows cart changes through the CartHelper listener, which calls
 * update() on every add or count event. It opens the cart on click, but only after the login check
 * succeeds. startBezierAnimation flies an image along a quadratic curve into the icon, then
 * refreshes the badge, removes the image and reports the add. register() and unregister() should
 * be called in pairs so events reach the view only while it is live.
 */
package com.synerel.vsjj.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.helper.CartHelper;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;

public class CartLeaveView extends RelativeLayout implements CartHelper.ICartEvent
{
	public ImageView mCartIcon;
	private Context mContext;
	private CartLeavesTextView mTimeTick;
	/**
	 * Set true by whiteStyle and greyStyle and false by smallStyle and activeStyle; update() adds
	 * the icon's top margin only while this is true.
	 */
	private boolean isBigMode = true;

	public CartLeaveView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CartLeaveView(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.cart_leave_layout, this);
		mCartIcon = (ImageView) findViewById(R.id.head_cart_icon);
		mTimeTick = (CartLeavesTextView) findViewById(R.id.head_down_time);
		// If checkLogin reports failure the click does nothing, so the cart screen is reachable
		// only for a logged-in user.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {

					@Override
					public void UserInfo(boolean isLoginSuccess, AccountHelper.UserInfo userInfo) {
						if(isLoginSuccess){
							CartHelper.openCartActivity(mContext);
						}
					}
				});
			}
		});
	}

	/**
	 * Re-reads the count from CartHelper instead of trusting event arguments; startCountDown
	 * ignores calls while a countdown is running, so calling this on every event never stacks
	 * timers.
	 */
	public void update()
	{
		if (CartHelper.getInstance().getCount() == 0)
		{
			mTimeTick.setVisibility(View.GONE);
		}
		else
		{
			mTimeTick.setVisibility(View.VISIBLE);
			mTimeTick.startCountDown();
			if (isBigMode){
				RelativeLayout.LayoutParams tick_params = (android.widget.RelativeLayout.LayoutParams) mCartIcon.getLayoutParams();
				// Changes the icon's existing layout params in place, giving it a top margin of 10
				// dip converted to pixels for the current screen density.
				tick_params.setMargins(0,Utils.dip2px(mContext, 10),0,0);
			}

		}
	}

	public void whiteStyle()
	{
		((ImageView) (findViewById(R.id.head_cart_icon))).setImageResource(R.drawable.cart_white);
		isBigMode = true;
	}

	public void greyStyle()
	{
		((ImageView) (findViewById(R.id.head_cart_icon))).setImageResource(R.drawable.cart);
		isBigMode = true;
	}

	public void smallStyle()
	{
		((ImageView) (findViewById(R.id.head_cart_icon))).setImageResource(R.drawable.btn_cart_origenal);
		isBigMode = false;
	}

	public void activeStyle()
	{
		((ImageView) (findViewById(R.id.head_cart_icon))).setImageResource(R.drawable.btn_cart_active);
		isBigMode = false;
	}

	public void register()
	{
		CartHelper.getInstance().registerListener(this);
	}

	public void unregister()
	{
		CartHelper.getInstance().unregisterListener(this);
	}

	/**
	 * Both callbacks ignore their arguments and just refresh, so success, error text and count all
	 * lead to the same update.
	 */
	@Override
	public void onCartAddComplete(boolean success, String errorMsg)
	{
		update();
	}

	@Override
	public void onCartUpdate(int count)
	{
		update();
	}
	
	/**
	 * 贝塞尔曲线动画
	 * @param targetView
	 * @param startP
	 * @param controlP
	 * @param endP
	 */
	public void startBezierAnimation(final ImageView targetView, PointF startP, PointF controlP, PointF endP) {
		//创建动画集合
		AnimatorSet as = new AnimatorSet();
		//使用二阶贝塞尔对动画进行处理
		ValueAnimator va = ValueAnimator.ofObject(new BezierEvaluator(controlP), startP,endP);
		// Over 1000 ms the set runs three animators together: the evaluator moves the view from
		// startP to endP through controlP, while scaleX and scaleY go 1.0 to 0.8 to 0.3; the
		// linear interpolator makes t advance evenly over time.
		va.setRepeatCount(0);
		va.setTarget(targetView);
		va.setInterpolator(new LinearInterpolator());
		//执行动画
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				//系统会自动计算出改变点的位置，在对view进行修改，就会产生动画效果了
				PointF pointF = (PointF) animation.getAnimatedValue();
				// setX and setY are in the parent's coordinates, so startP, controlP and endP must
				// use the parent's coordinate space.
				targetView.setX(pointF.x);
				targetView.setY(pointF.y);
			}
		});
		
		//添加缩放动画
		ObjectAnimator an = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 0.8f, 0.3f);
		ObjectAnimator an2 = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 0.8f, 0.3f);
		as.playTogether(va, an, an2);
		
		as.setDuration(1000);
		as.start();
		// The listener is attached after start(), but onAnimationEnd comes about a second later,
		// so it still fires; targetView must still have a ViewGroup parent then, since it is
		// removed from that parent.
		as.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				update();
				//将view移除父容器
				((ViewGroup) targetView.getParent()).removeView(targetView);
				ToastManager.show(getContext(), false, "加入购物车成功");
				// The event payload is JSON built by string concatenation around the current cart
				// id.
				CpEvent.trig(CpEventDefine.EventAddCart, "{\"cart_sequence_id\":\"" + Cart.getCartId() + "\"}");
			}
		});
	}
		
	/**
	 * Copies the control point's x and y at construction, so later changes to the PointF passed in
	 * do not bend the curve.
	 */
	class BezierEvaluator implements TypeEvaluator<PointF> {
		private float controlX;
		private float controlY;
		
		public BezierEvaluator(PointF controlP) {
			controlX = controlP.x;
			controlY = controlP.y;
		}
		
		@Override
		public PointF evaluate(float t, PointF startValue, PointF endValue) {
			/*二阶贝塞尔曲线公式  B(t) = P0*(1-t)^2 + P1*2t(1-t) + P2*t^2 */
			float leftTime = 1.0f - t;
			PointF point = new PointF();
			//P0点
			PointF pointStart = (PointF) startValue;
			//P1点
			PointF pointControl = new PointF();
			pointControl.set(controlX, controlY);
			//P2点
			PointF pointEnd = (PointF) endValue;
			//按二阶贝塞尔公式计算坐标
			point.x = leftTime * leftTime * pointStart.x + 2 * leftTime * t *pointControl.x + t * t * pointEnd.x;
			point.y = leftTime * leftTime * pointStart.y + 2 * leftTime * t *pointControl.y + t * t * pointEnd.y;
			return point;
		}
	}

}
