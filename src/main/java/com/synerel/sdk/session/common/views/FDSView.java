/*
 * Drives a captcha panel shown during login or registration. A secure check request goes through
 * the session controller with the check type given at construction. Its result sets the session id
 * and whether a captcha must be entered, decodes the Base64 captcha image into the image view, and
 * shows or hides the panel. The caller then reads getSessionId, isNeedCheck and getCaptchaCode,
 * and can be told through IFDSCallback when each request finishes. The refresh icon and the retry
 * dialog repeat the check without a user name.
 */
package com.synerel.sdk.session.common.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.secure.encode.Base64;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.model.entity.SecureCheckEntity;
import com.synerel.sdk.session.model.result.SecureCheckResult;

public class FDSView {
	public static final String REGISTER = "REGISTER";
	public static final String LOGIN = "LOGIN";

	private IFDSCallback mCallback;
	protected String mCheckType;
	protected boolean isNeedCheck;
	protected String mSessionId;
	protected Activity mActivity;
	protected View mFDSview;
	protected EditText secure_check_ET;
	protected ImageView secure_check_pic_IV;
	protected ImageView secure_check_refresh_IV;
	protected SessionController mSessionController;
	/**
	 * Cleared after the first result that reaches onSuccess; only that first result can open the
	 * retry dialog.
	 */
	protected boolean isFirst = true;
	public FDSView(String type, Activity activity, View fdsview) {
		mSessionController = SessionCreator.getSessionController();
		mCheckType = type;
		mActivity = activity;
		mFDSview = fdsview;

		secure_check_ET = (EditText)fdsview.findViewById(R.id.secure_check_ET);
		secure_check_pic_IV = (ImageView) fdsview.findViewById(R.id.secure_check_pic_IV);
		secure_check_refresh_IV = (ImageView)fdsview.findViewById(R.id.secure_check_refresh_IV);
		secure_check_refresh_IV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSecureCheck();
			}
		});
	}
	protected void updateUI(final SecureCheckEntity secureCheckEntity) {
		if (secureCheckEntity != null) {
			mSessionId = secureCheckEntity.getSessionId();
			isNeedCheck = secureCheckEntity.isNeedCheck();
			if (isNeedCheck) {
				String picString = secureCheckEntity.getCaptchaPic();
				Bitmap myBitmap = null;
				// A null picture leaves myBitmap null, so the image view is cleared while the
				// panel is still shown.
				if(picString != null) {
					byte[] imageByte = Base64.decode(picString);
					myBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
				}
				mFDSview.setVisibility(View.VISIBLE);
				secure_check_pic_IV.setImageBitmap(myBitmap);
				secure_check_ET.setText("");
			} else {
				mFDSview.setVisibility(View.GONE);
				secure_check_ET.setText("");
			}
		} else {
			// A null entity resets the state and the text but leaves the panel's visibility as it
			// was.
			mSessionId = null;
			isNeedCheck = false;
			secure_check_ET.setText("");
			secure_check_pic_IV.setImageDrawable(null);
		}
	}

	@Deprecated
	public void doSecureCheck() {
		SessionSupport.showProgress(mActivity);
		mSessionController.secureCheck(mCheckType, null, mVipAPICallback);
	}

	public void doSecureCheck(String userName,IFDSCallback callback) {
		SessionSupport.showProgress(mActivity);
		// The callback stays set for later requests until setCallback replaces it, including
		// requests from the refresh icon and the retry dialog.
		setCallback(callback);
		mSessionController.secureCheck(mCheckType, userName, mVipAPICallback);
	}

	/**
	 * Shared by both doSecureCheck overloads. The result is cast to SecureCheckResult, so the
	 * controller must deliver that type.
	 */
	VipAPICallback mVipAPICallback = new VipAPICallback() {
		@Override
		public void onSuccess(Object result) {
			doResult((SecureCheckResult) result);
		}

		@Override
		public void onFailed(VipAPIStatus error) {
			doResultFailed(error);
		}
	};

	public void showDialog() {
		CustomDialogBuilder builder = new CustomDialogBuilder(mActivity);
		builder.text(com.synerel.sdk.session.R.string.session_fds_risk_parity_fail_text).leftBtn(
				com.synerel.sdk.session.R.string.session_fds_risk_parity_fail_cancel_text,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel closes the whole hosting activity.
						mActivity.finish();
					}
				}).rightBtn(
				com.synerel.sdk.session.R.string.session_fds_risk_parity_fail_retry_text,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSecureCheck();
					}
				}).build().show();
	}

	public String getSessionId() {
		return mSessionId;
	}

	public boolean isNeedCheck() {
		return isNeedCheck;
	}

	public String getCaptchaCode() {
		return secure_check_ET.getText().toString().trim();
	}

	protected void doResult(SecureCheckResult secureCheckResult) {
		SessionSupport.hideProgress(mActivity);
		SecureCheckEntity secureCheckEntity = null;
		if (secureCheckResult != null) {
			secureCheckEntity = secureCheckResult.data;
			// Code 200 forces isNeedCheck to false and 10036 forces it to true. Any other code
			// shows the message as a toast and keeps the entity's own flag.
			if (secureCheckResult.code == 200) {
				secureCheckEntity.setNeedCheck(false);
			}else if (secureCheckResult.code == 10036) {
				secureCheckEntity.setNeedCheck(true);
			}else {
				ToastUtils.showToast(secureCheckResult.msg);
			}
		}
		updateUI(secureCheckEntity);
		// Example: if the very first result is null, updateUI clears the state, the retry dialog
		// opens and the callback gets false. A later null result opens no dialog and reports true.
		if(isFirst && secureCheckResult == null) {
			showDialog();
		}
		if(mCallback != null) {
			mCallback.onRequestFinish(isFirst && secureCheckResult == null ? false : true);
		}
		isFirst = false;
	}

	/**
	 * Failures do not clear isFirst, so the retry dialog can still appear on the first result that
	 * later reaches onSuccess.
	 */
	protected void doResultFailed(VipAPIStatus status) {
		SessionSupport.hideProgress(mActivity);
		updateUI(null);
		ToastUtils.showToast(status.getMessage());
		if(mCallback != null) {
			mCallback.onRequestFinish(false);
		}
	}
	public void setCallback(IFDSCallback callback) {
		mCallback = callback;
	}
	public interface IFDSCallback {
		void onRequestFinish(boolean isSuccess);
	}
}
