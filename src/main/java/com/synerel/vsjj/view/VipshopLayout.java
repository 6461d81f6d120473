/*
 * A FrameLayout that can host a cart animation. startCartAnimation stores the animation and starts
 * it. Each later draw pass hands the canvas to the animation after the children are drawn, so it
 * paints above them.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.synerel.vsjj.view.interfaces.CartAnimation;

public class VipshopLayout extends FrameLayout {

	CartAnimation cartAnimation;

	public VipshopLayout(Context context) {
		super(context);
	}

	public VipshopLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public void startCartAnimation(CartAnimation cartAnimation) {
		this.cartAnimation = cartAnimation;
		cartAnimation.start();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
        // Null until startCartAnimation runs, so nothing extra is drawn before then.
        if(cartAnimation != null)
          cartAnimation.isDrawingAnimation(canvas);
	}

}
