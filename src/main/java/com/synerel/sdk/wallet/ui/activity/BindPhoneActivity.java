/*
 * Binds a phone to the wallet in two steps. requestVerifyCode checks the number, asks the
 * controller for a code and keeps the returned token, then starts the widget countdown. submit
 * sends that token with the typed code and closes the screen once done. Submit is refused while no
 * token is held, so a code must be requested first.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.uilib.widget.verifycode.IVerifycationCallback;
import com.synerel.sdk.uilib.widget.verifycode.VerifyCodeWidget;
import com.synerel.vsjj.R;

/**
 * 绑定手机：输入手机号，获取验证码后提交
 */
public class BindPhoneActivity extends WalletBaseActivity {

    protected EditText mMobile_ET;
    protected VerifyCodeWidget mVerifyCodeWidget;
    protected Button mSubmit_BTN;

    /** 获取验证码时返回，提交时带上 */
    protected String mBindMobileToken;

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_bind_phone_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_bind_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMobile_ET = (EditText) findViewById(R.id.wallet_mobile_et);
        mVerifyCodeWidget = (VerifyCodeWidget) findViewById(R.id.wallet_verify_code_widget);
        mSubmit_BTN = (Button) findViewById(R.id.wallet_submit_btn);
    }

    @Override
    protected void initListener() {
        // The widget asks for a code through this callback. Nothing happens when its countdown
        // ends.
        mVerifyCodeWidget.setCallback(new IVerifycationCallback() {
            @Override
            public void onRequestVerifiCode() {
                requestVerifyCode();
            }

            @Override
            public void onTickFinish() {
            }
        });
        mSubmit_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Nothing is loaded on entry. The screen waits for the user to request a code.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    protected void requestVerifyCode() {
        // The input is trimmed so spaces around a valid number do not fail the phone check.
        String mobile = mMobile_ET.getText().toString().trim();
        // An invalid number stops here, before any request, and no countdown starts.
        if (!StringHelper.isCellphone(mobile)) {
            showTip(R.string.wallet_mobile_error);
            return;
        }
        // The token comes back as data in onDone.
        mController.requestBindPhoneVerCode(this, mobile, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                // A repeated request overwrites the token, so submit always sends the latest one.
                mBindMobileToken = (String) data;
                // The countdown starts only after a token is back, not when the button is tapped.
                mVerifyCodeWidget.startCount(VERIFY_CODE_COUNT_TIME);
                showTip(R.string.wallet_verify_code_sent);
            }
        });
    }

    protected void submit() {
        String verify = mVerifyCodeWidget.getInputText();
        // An empty token means no code has been requested yet. Both that case and an empty code
        // show the same tip.
        if (TextUtils.isEmpty(mBindMobileToken) || TextUtils.isEmpty(verify)) {
            showTip(R.string.wallet_verify_code_empty);
            return;
        }
        mController.requestBindPhone(this, mBindMobileToken, verify, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                showTip(R.string.wallet_bind_phone_success);
                // The screen closes after the tip. The cached wallet info is not refreshed here.
                finish();
            }
        });
    }
}
