/*
 * Countdown label: setNum stores a count of seconds and starts a handler loop that shows the
 * remaining count with a suffix once per second, then shows a retry text, switches color and makes
 * the view clickable again.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synerel.vsjj.R;

public class LeavesTextView extends TextView {

	Context mContext;

	boolean mIsRunning = false;
	int num = 0;

	public LeavesTextView(final Context context) {
		super(context);
		init(context);
	}

	public LeavesTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LeavesTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(final Context context) {

		mContext = context;
	}

	public void startCountDown() {
		// A call while counting is ignored, so setNum during a run only changes the number the
		// running chain shows next.
		if (!mIsRunning) {
			setClickable(false);
			mIsRunning = true;
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Clears the flag and removes the pending message, so the text stays as it is, the view stays
	 * unclickable and no old chain can continue.
	 */
	public void stopCountDown() {
		mIsRunning = false;
		mHandler.removeMessages(0);
	}

	public void setNum(final int num) {
		this.num = num;
		setTextColor(mContext.getResources().getColor(R.color.color_cd));
		startCountDown();
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			if (mIsRunning) {
				// Example: setNum(3) shows 3, 2 and 1 one second apart, and the fourth tick shows
				// the retry text.
				if (num > 0) {
					setText(num + mContext.getString(R.string.leave_ext));
					mHandler.sendEmptyMessageDelayed(0, 1000);
					num--;
				} else {
					mIsRunning = false;
					setText(mContext.getString(R.string.re_get_verify));
					setTextColor(mContext.getResources().getColor(R.color.color_71));
					setClickable(true);
				}
			}
		}

	};
};
