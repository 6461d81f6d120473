/*
 * Replaces the bound phone number in two steps, shown as two panels of one layout. Step one
 * requests a code for the current phone and keeps the returned token, then checks the typed code
 * with that token. Success yields a second token and swaps the panels. Step two validates the new
 * number, requests a code for it, and submits that code with the second token. The two tokens are
 * the only state carried between steps, and each verify-code widget has its own request method.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.uilib.widget.verifycode.IVerifycationCallback;
import com.synerel.sdk.uilib.widget.verifycode.VerifyCodeWidget;
import com.synerel.vsjj.R;

/**
 * 换绑手机：先用当前绑定手机的验证码换取换绑token，再验证新手机
 */
public class RebindPhoneActivity extends WalletBaseActivity implements View.OnClickListener {

    protected View mStep1_V;
    protected TextView mOldMobile_TV;
    protected VerifyCodeWidget mOldVerifyCodeWidget;
    protected Button mNext_BTN;

    protected View mStep2_V;
    protected EditText mMobile_ET;
    protected VerifyCodeWidget mVerifyCodeWidget;
    protected Button mSubmit_BTN;

    /**
     * Set by a successful code request for the current phone; checkOldMobile() won't proceed
     * without it.
     */
    protected String mCheckMobileToken;
    /**
     * Set once the current phone is verified; step two sends it along with the new code.
     */
    protected String mRebindMobileToken;

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_rebind_phone_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_rebind_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mStep1_V = findViewById(R.id.wallet_rebind_step1_ll);
        mOldMobile_TV = (TextView) findViewById(R.id.wallet_old_mobile_tv);
        mOldVerifyCodeWidget = (VerifyCodeWidget) findViewById(R.id.wallet_old_verify_code_widget);
        mNext_BTN = (Button) findViewById(R.id.wallet_next_btn);
        mStep2_V = findViewById(R.id.wallet_rebind_step2_ll);
        mMobile_ET = (EditText) findViewById(R.id.wallet_mobile_et);
        mVerifyCodeWidget = (VerifyCodeWidget) findViewById(R.id.wallet_verify_code_widget);
        mSubmit_BTN = (Button) findViewById(R.id.wallet_submit_btn);
    }

    @Override
    protected void initListener() {
        mOldVerifyCodeWidget.setCallback(new IVerifycationCallback() {
            @Override
            public void onRequestVerifiCode() {
                requestOldMobileVerifyCode();
            }

            @Override
            public void onTickFinish() {
            }
        });
        mVerifyCodeWidget.setCallback(new IVerifycationCallback() {
            @Override
            public void onRequestVerifiCode() {
                requestNewMobileVerifyCode();
            }

            @Override
            public void onTickFinish() {
            }
        });
        mNext_BTN.setOnClickListener(this);
        mSubmit_BTN.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String mobile = mController.getBindPhone();
        // A null bound number is formatted as an empty string rather than the text "null".
        mOldMobile_TV.setText(getString(R.string.wallet_rebind_old_mobile, mobile == null ? "" : mobile));
    }

    @Override
    public void onClick(View v) {
        if (v == mNext_BTN) {
            checkOldMobile();
        } else if (v == mSubmit_BTN) {
            submit();
        }
    }

    protected void requestOldMobileVerifyCode() {
        // The returned token is kept so checkOldMobile() can pair it with the typed code; the
        // countdown starts only after the request succeeds.
        mController.requestCheckReBindPhoneVerCode(this, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                mCheckMobileToken = (String) data;
                mOldVerifyCodeWidget.startCount(VERIFY_CODE_COUNT_TIME);
                showTip(R.string.wallet_verify_code_sent);
            }
        });
    }

    protected void checkOldMobile() {
        String verify = mOldVerifyCodeWidget.getInputText();
        // A missing token means no code was sent yet, so the same empty-code tip covers both
        // cases.
        if (TextUtils.isEmpty(mCheckMobileToken) || TextUtils.isEmpty(verify)) {
            showTip(R.string.wallet_verify_code_empty);
            return;
        }
        mController.requestCheckReBindPhone(this, verify, mCheckMobileToken, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                // 验证通过，进入第二步
                mRebindMobileToken = (String) data;
                // Stops the step-one countdown, since that widget is hidden from here on.
                mOldVerifyCodeWidget.cancleCount();
                mStep1_V.setVisibility(View.GONE);
                mStep2_V.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void requestNewMobileVerifyCode() {
        String mobile = mMobile_ET.getText().toString().trim();
        // The new number must pass StringHelper.isCellphone before any request; an invalid one
        // gets a tip and no code is sent. No token is kept from this request.
        if (!StringHelper.isCellphone(mobile)) {
            showTip(R.string.wallet_mobile_error);
            return;
        }
        mController.requestReBindPhoneVerCode(this, mobile, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                mVerifyCodeWidget.startCount(VERIFY_CODE_COUNT_TIME);
                showTip(R.string.wallet_verify_code_sent);
            }
        });
    }

    protected void submit() {
        String verify = mVerifyCodeWidget.getInputText();
        if (TextUtils.isEmpty(verify)) {
            showTip(R.string.wallet_verify_code_empty);
            return;
        }
        // Sends the token from step one with the new code; the number typed in step two is not
        // part of this call.
        mController.requestReBindPhone(this, mRebindMobileToken, verify, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                showTip(R.string.wallet_rebind_phone_success);
                finish();
            }
        });
    }
}
