/*
 * A TextView that counts down the cart's remaining time once per second. startCountDown sends
 * message 0 to a Handler, which calls process() and reposts itself one second later. mIsRunning
 * gates the loop, and stopCountDown clears the flag and removes any queued message.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synerel.vsjj.helper.CartHelper;
import com.synerel.vsjj.utils.StringHelper;

public class CartLeavesTextView extends TextView{

    public CartLeavesTextView(Context context, AttributeSet attrs,
            int defStyle) {
		super(context, attrs, defStyle);

        init(context);
    }

    public CartLeavesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

        init(context);
    }

    public CartLeavesTextView(Context context) {
		super(context);

        init(context);
    }
	
	Context mContext;
	void init(Context context){
		mContext = context;
	}

	boolean mIsRunning = false;
	
	public void startCountDown(){
		// The flag keeps a second call from starting a parallel chain of messages, which would
		// make the text tick more than once per second.
		if (!mIsRunning){
			mIsRunning = true;
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Takes effect at once. The pending message is removed so no old chain can continue.
	 */
	public void stopCountDown(){
		mIsRunning = false;
		mHandler.removeMessages(0);
	}
	
	boolean process(){
		
		// Whole seconds, truncated; for example 65999 ms gives 65.
		long leaves = CartHelper.getInstance().getRemainingTime()/1000;
		
		boolean result = true;

		// 剩余时间用完时显示0并停止倒计时
		if (leaves > 0){
			updateText((int) leaves);
		} else {
			updateText(0);

			// At zero or below, the text shows 0 and false is returned, so the handler ends the
			// loop.
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs the view, normally the main
	 * thread, so setText runs there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (mIsRunning){
				boolean go = process();
				
				if (go){
					mHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					mIsRunning = false;
				}
			}
			
		};
	};
	
	void updateText(int time_stamp){
    	String ft = StringHelper.getFormatTimeMsg(time_stamp);
    	setText(ft);
    }
}
