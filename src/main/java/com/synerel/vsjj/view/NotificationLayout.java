/*
 * LinearLayout that keeps its ancestors from taking over a touch gesture that starts inside it,
 * while still passing every event on to its children.
 */
package com.synerel.vsjj.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotificationLayout extends LinearLayout implements View.OnTouchListener{

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
        switch (action) {
            // From the press until the finger lifts, parents such as a scroll container cannot
            // intercept, so a drag here stays with this layout's children.
            case MotionEvent.ACTION_DOWN://手指落下操作
            	//禁止父view获取本view的Event事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP: 
            	//允许父view获取本view的Event事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
		// False for every action, so this layout never takes events away from its children.
		return false;
	}

	public NotificationLayout(Context context) {
		super(context);
	}
	
	public NotificationLayout(Context context, AttributeSet attrs,
			 int defStyle) {
		super(context, attrs, defStyle);
	}

	public NotificationLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch(action){
			case MotionEvent.ACTION_UP:
				break;
		}
		// Consumes every event it receives.
		return true;
	}

}
