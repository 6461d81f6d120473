/*
 * Reuses the set-password screen to change the payment password. It adds the old-password field
 * and its own verify-code endpoint. It also checks the old password's format before the base
 * checks run, and its submit sends the old password, the new password and the code.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.vsjj.R;

/**
 * 修改支付密码：在设置支付密码的基础上多输入原密码
 */
public class ChangePasswordActivity extends SetPasswordActivity {

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_change_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Shown here so the shared layout's old-password field can be used; the base class never
        // reads it.
        mOldPassword_ET.setVisibility(View.VISIBLE);
    }

    @Override
    protected void requestVerifyCode(VipAPICallback callback) {
        mController.getChangePasswordVerifyCode(callback);
    }

    @Override
    protected boolean validateInput() {
        // The old password must pass the same six-digit rule as the new one. A malformed old
        // password is rejected locally, with the generic password-error tip, before any request.
        if (!isPasswordOk(mOldPassword_ET.getText().toString())) {
            showTip(R.string.wallet_password_error);
            return false;
        }
        return super.validateInput();
    }

    @Override
    protected void submit() {
        // Reached only after validateInput() passes, through the submit listener set up in the
        // base class.
        mController.changePassword(mOldPassword_ET.getText().toString(), mPassword_ET.getText().toString(),
                mVerifyCodeWidget.getInputText(), new ProgressCallback() {
                    @Override
                    protected void onDone(Object data) {
                        showTip(R.string.wallet_change_password_success);
                        finish();
                    }
                });
    }
}
