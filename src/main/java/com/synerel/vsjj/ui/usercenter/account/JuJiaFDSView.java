/*
 * Supplies the app's own failure prompt for the SDK's verification page, built on the host
 * activity and content view passed to the constructor. In the prompt, positiveClick closes the
 * host activity and negativeClick runs doSecureCheck again for another attempt.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.app.Activity;
import android.view.View;

import com.synerel.sdk.session.common.views.FDSView;
import com.synerel.vsjj.R;
import com.synerel.vsjj.view.dialog.PromptDialog;

public class JuJiaFDSView extends FDSView {

    /**
     * 
     * @param checkType 指定验证页的类型
     * @param activity 验证页所在的Activity
     * @param fdsview   验证页的内容视图
     */
	public JuJiaFDSView(String checkType, Activity activity, View fdsview) {
		super(checkType, activity, fdsview);
	}

	@Override
	public void showDialog() {
		// The cancel text is passed before the retry text; positiveClick finishes mActivity and
		// negativeClick reruns the check, so the labels and callbacks are paired by this order.
		PromptDialog.getInstance(mActivity).showDialog(mActivity.getString(R.string.session_fds_risk_parity_fail_text),
						mActivity.getString(R.string.session_fds_risk_parity_fail_cancel_text),
						mActivity.getString(R.string.session_fds_risk_parity_fail_retry_text),
						new PromptDialog.OnClickBtnCallback() {

							@Override
							public void positiveClick() {
								mActivity.finish();
							}

							@Override
							public void negativeClick() {
								doSecureCheck();
							}
						});
	}

}
