/*
 * Sets the payment password using a verify code sent through the controller, and serves as the
 * base for the change-password screen. The submit button runs validateInput() and, only if it
 * returns true, submit(). A subclass overrides requestVerifyCode(), validateInput() and submit()
 * to swap the endpoint, add checks or send extra fields. The old-password field is looked up here
 * but left to subclasses.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.uilib.widget.verifycode.IVerifycationCallback;
import com.synerel.sdk.uilib.widget.verifycode.VerifyCodeWidget;
import com.synerel.vsjj.R;

/**
 * 设置支付密码：6位数字密码，验证码发到已绑定的手机
 */
public class SetPasswordActivity extends WalletBaseActivity {

    /** 支付密码长度 */
    protected static final int PASSWORD_LEN = 6;

    protected EditText mOldPassword_ET;
    protected EditText mPassword_ET;
    protected EditText mPasswordConfirm_ET;
    protected VerifyCodeWidget mVerifyCodeWidget;
    protected Button mSubmit_BTN;

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_password_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_set_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mOldPassword_ET = (EditText) findViewById(R.id.wallet_old_password_et);
        mPassword_ET = (EditText) findViewById(R.id.wallet_password_et);
        mPasswordConfirm_ET = (EditText) findViewById(R.id.wallet_password_confirm_et);
        mVerifyCodeWidget = (VerifyCodeWidget) findViewById(R.id.wallet_verify_code_widget);
        mSubmit_BTN = (Button) findViewById(R.id.wallet_submit_btn);
    }

    @Override
    protected void initListener() {
        mVerifyCodeWidget.setCallback(new IVerifycationCallback() {
            @Override
            public void onRequestVerifiCode() {
                // The callback built here starts the countdown and shows the tip on success; a
                // subclass only chooses which request receives it.
                requestVerifyCode(new ProgressCallback() {
                    @Override
                    protected void onDone(Object data) {
                        mVerifyCodeWidget.startCount(VERIFY_CODE_COUNT_TIME);
                        showTip(R.string.wallet_verify_code_sent);
                    }
                });
            }

            @Override
            public void onTickFinish() {
            }
        });
        mSubmit_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before any request, so submit() can take all fields as already
                // checked.
                if (validateInput()) {
                    submit();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * The default endpoint for a new password; ChangePasswordActivity overrides it.
     */
    protected void requestVerifyCode(VipAPICallback callback) {
        mController.getSetPasswordVerifyCode(callback);
    }

    protected boolean isPasswordOk(String password) {
        // Exactly six characters, all digits: "123456" passes, while "12345" and "12345a" fail.
        return password.length() == PASSWORD_LEN && TextUtils.isDigitsOnly(password);
    }

    /**
     * Checks run in order and stop at the first failure, showing one tip. First the password
     * format, then an exact match with the confirmation (neither is trimmed), then a non-empty
     * code. The code's content is left to the server.
     */
    protected boolean validateInput() {
        String password = mPassword_ET.getText().toString();
        if (!isPasswordOk(password)) {
            showTip(R.string.wallet_password_error);
            return false;
        }
        if (!password.equals(mPasswordConfirm_ET.getText().toString())) {
            showTip(R.string.wallet_password_not_match);
            return false;
        }
        if (TextUtils.isEmpty(mVerifyCodeWidget.getInputText())) {
            showTip(R.string.wallet_verify_code_empty);
            return false;
        }
        return true;
    }

    protected void submit() {
        // Sends the raw field text; on success the screen closes.
        mController.setPassword(mPassword_ET.getText().toString(), mVerifyCodeWidget.getInputText(),
                new ProgressCallback() {
                    @Override
                    protected void onDone(Object data) {
                        showTip(R.string.wallet_set_password_success);
                        finish();
                    }
                });
    }
}
