/*
 * Compound view that pairs a code input field with a send button that runs a countdown. A button
 * click clears the input and asks the callback to request a code. The host then calls startCount,
 * which disables the button and shows the seconds left on each tick until onFinish re-enables it
 * and notifies the callback. setState sets the button's enabled flag, color and text for three
 * states, and cancleCount, also run on detach, stops the timer and returns to the clickable state.
 * Colors and the request text come from XML attributes, or from resource defaults in init.
 */
package com.synerel.sdk.uilib.widget.verifycode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.administrator.ui_lib.R;

public class VerifyCodeWidget extends RelativeLayout implements View.OnClickListener {

	private Button mSendButton;
	private EditText mEditText;

	private CountDownTimer mCountTimer;
	private int mCountTxtColor;
	private int mRequestTxtColor;
	/**
	 * True from startCount until onFinish or cancleCount; it decides whether a running timer must
	 * be cancelled before a restart.
	 */
	private boolean mIsTicking;
	private String mRequestText;

	private IVerifycationCallback mCallback;

	private int mState;

	public VerifyCodeWidget(Context context) {
		this(context, null);
	}

	public VerifyCodeWidget(Context context, AttributeSet atts) {
		this(context, atts, 0);
	}

	/**
	 * Both shorter constructors route here, so init runs exactly once per instance.
	 */
	public VerifyCodeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * When attrs is null no attribute is read, so both colors and mRequestText take their resource
	 * defaults.
	 */
	private void init(AttributeSet attrs) {
		View view = inflate(getContext(), R.layout.sdk_verification_code_view,
				this);
		mEditText = (EditText) view.findViewById(R.id.verification_code);
		mSendButton = (Button) view
				.findViewById(R.id.send_verification_code_button);
		mSendButton.setOnClickListener(this);
		if (attrs != null) {
			// 属性按 R.styleable.VerifycationWidget 中的下标读取
			TypedArray typeArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.VerifycationWidget);
			mCountTxtColor = typeArray.getColor(
					6,
					getResources().getColor(R.color.verification_count_color));
			mRequestTxtColor = typeArray
					.getColor(
							7,
							getResources().getColor(
									R.color.verification_request_color));
			Drawable btnBackground = typeArray
					.getDrawable(9);
			if (btnBackground != null) {
				mSendButton.setBackgroundDrawable(btnBackground);
			}
			int textColor = typeArray.getColor(
					3,
					getResources().getColor(R.color.verification_txt_color));
			mEditText.setTextColor(textColor);

			int hintColor = typeArray
					.getColor(
							4,
							getResources().getColor(
									R.color.verification_hint_color));
			mEditText.setHintTextColor(hintColor);

			int textSize = typeArray
					.getDimensionPixelSize(
							1,
							getResources().getDimensionPixelSize(
									R.dimen.verfication_input_txt_szie));
			mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			int padding = typeArray
					.getDimensionPixelSize(
							0,
							getResources()
									.getDimensionPixelSize(
											R.dimen.verfication_input_txt_padding));
			mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Only the left padding is set; top, right and bottom become 0.
			mEditText.setPadding(padding, 0, 0, 0);

			String hintText = typeArray
					.getString(5);
			if (!TextUtils.isEmpty(hintText)) {
				mEditText.setHint(hintText);
			}

			mRequestText = typeArray
					.getString(8);
			// A missing or empty attribute falls back to the resend string, so mRequestText is
			// never left null for setState(STATE_CLICK).
			if (!TextUtils.isEmpty(mRequestText)) {
				mSendButton.setText(mRequestText);
			} else {
				mRequestText = getResources().getString(R.string.resend_verify);
			}

			typeArray.recycle();
		} else {
			mCountTxtColor = getResources().getColor(R.color.verification_count_color);
			mRequestTxtColor = getResources().getColor(R.color.verification_request_color);
			mRequestText = getResources().getString(R.string.resend_verify);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer before the view goes away and puts the button back in the clickable
		// state.
		cancleCount();
		super.onDetachedFromWindow();
	}

	public void setSendButtonText(String text) {
		mSendButton.setText(text);
	}

	public void setSendButtonText(int resId) {
		mSendButton.setText(resId);
	}

	public void setSendButtonTextColor(int color) {
		mSendButton.setTextColor(color);
	}

	public void startCount(final long countTime) {
		// The timer is built once, with the first countTime, and reused: startCount(60000)
		// followed later by startCount(30000) still counts 60 s.
		if (mCountTimer == null) {
			mCountTimer = new CountDownTimer(countTime, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, e.g. 59500 ms shows "59" followed by the count
					// suffix string.
					mSendButton.setText(millisUntilFinished / 1000
							+ getResources().getString(
									R.string.resend_verify_count));
				}

				@Override
				public void onFinish() {
					mIsTicking = false;
					mSendButton.setEnabled(true);
					mSendButton.setTextColor(mRequestTxtColor);
					// Restores the resource resend text, not mRequestText, so a custom request
					// text from XML is not shown again here.
					mSendButton.setText(R.string.resend_verify);
					if (mCallback != null) {
						mCallback.onTickFinish();
					}
				}
			};
		}

		// Cancelling first lets a repeated call restart the count from its full duration.
		if (mIsTicking) {
			mCountTimer.cancel();
		}
		mCountTimer.start();
		// Disables the button and switches to the count color; the text changes only when onTick
		// runs.
		setState(STATE_COUNTING);
		mIsTicking = true;
	}

	public void cancleCount() {
		// Also works when no timer was ever built; the state is reset to STATE_CLICK in every
		// case.
		if (mIsTicking && mCountTimer != null) {
			mCountTimer.cancel();
		}
		mIsTicking = false;
		setState(STATE_CLICK);
	}

	@Override
	public void onClick(View v) {
		// 清空输入,去请求校验码
		mEditText.setText("");
		// Does not start the countdown; the host decides when to call startCount.
		if (mCallback != null) {
			mCallback.onRequestVerifiCode();
		}
	}

	public void setCallback(IVerifycationCallback callback) {
		mCallback = callback;
	}

	public void setState(int state) {
		mState = state;
		// Values other than the three constants are stored but leave the button unchanged;
		// STATE_DISABLE looks like counting but runs no timer.
		switch (state) {
		case STATE_COUNTING:
			mSendButton.setEnabled(false);
			mSendButton.setTextColor(mCountTxtColor);
			break;
		case STATE_CLICK:
			mSendButton.setText(mRequestText);
			mSendButton.setTextColor(mRequestTxtColor);
			mSendButton.setEnabled(true);
			break;
		case STATE_DISABLE:
			mSendButton.setEnabled(false);
			mSendButton.setTextColor(mCountTxtColor);
			break;
		}
	}

	public void clearInput() {
		mEditText.setText("");
	}

	public static final int STATE_COUNTING = 0;
	public static final int STATE_CLICK = 1;
	public static final int STATE_DISABLE = 2;

	public void addEditTextWatcher(TextWatcher textWatcher) {
		mEditText.addTextChangedListener(textWatcher);
	}

	public String getInputText() {
		// Leading and trailing whitespace is dropped, e.g. " 1234 " returns "1234".
		return mEditText.getText().toString().trim();
	}
}
