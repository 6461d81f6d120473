/*
 * Second binding step: sends an SMS code for the card chosen on the previous page, then submits
 * the binding with it. The card details come from a BindWithdrawCardVerifyParam held by the
 * controller. The screen closes at once when there is none, and it clears that cache only when it
 * is finishing. Requesting a code stores the token the server returns, and submit() sends that
 * token with the typed code and every param field.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.sdk.uilib.widget.verifycode.IVerifycationCallback;
import com.synerel.sdk.uilib.widget.verifycode.VerifyCodeWidget;
import com.synerel.sdk.wallet.control.callback.BindWithdrawCardVerifyParam;
import com.synerel.vsjj.R;

import java.util.List;

/**
 * 绑定提现银行卡第二步：短信验证后提交绑卡
 */
public class BindWithdrawCardVerifyActivity extends WalletBaseActivity {

    protected TextView mCardInfo_TV;
    protected TextView mMobile_TV;
    protected VerifyCodeWidget mVerifyCodeWidget;
    protected Button mSubmit_BTN;

    protected BindWithdrawCardVerifyParam mParam;
    /** 发送验证码时返回，绑卡时带上 */
    protected String mVerifyToken;

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_bind_card_verify_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_bind_card_verify_title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCardInfo_TV = (TextView) findViewById(R.id.wallet_card_info_tv);
        mMobile_TV = (TextView) findViewById(R.id.wallet_verify_mobile_tv);
        mVerifyCodeWidget = (VerifyCodeWidget) findViewById(R.id.wallet_verify_code_widget);
        mSubmit_BTN = (Button) findViewById(R.id.wallet_submit_btn);
    }

    @Override
    protected void initListener() {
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

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the param stored by the card-entry page. Without it there is nothing to show or
        // bind, so the page closes, for example once the cache has been cleared.
        mParam = mController.getBindWithdrawCardVerifyParam();
        if (mParam == null) {
            finish();
            return;
        }
        mCardInfo_TV.setText(getString(R.string.wallet_card_info, mParam.bankName, mParam.cardNum));
        // 显示验证码将发往的手机
        mController.getMobileList(new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                List<?> mobiles = (List<?>) data;
                if (mobiles != null && !mobiles.isEmpty()) {
                    // Only the first entry of the returned list is shown; a null or empty list
                    // leaves the label as laid out.
                    mMobile_TV.setText(getString(R.string.wallet_verify_mobile, mobiles.get(0)));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // isFinishing() is false when the activity is destroyed to be recreated, such as on
        // rotation. In that case the cached param survives for the new instance, and it is cleared
        // only when the page really closes.
        if (isFinishing()) {
            mController.clearBindWithdrawCardVerifyCache();
        }
        super.onDestroy();
    }

    protected void requestVerifyCode() {
        // The countdown starts only after the server accepts the request, so a failed send leaves
        // the widget ready to ask again.
        mController.getSendBindCardVerifyCode(this, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                mVerifyToken = (String) data;
                mVerifyCodeWidget.startCount(VERIFY_CODE_COUNT_TIME);
                showTip(R.string.wallet_verify_code_sent);
            }
        });
    }

    protected void submit() {
        String verifyCode = mVerifyCodeWidget.getInputText();
        // Both the token from requestVerifyCode() and a typed code are required. A code typed
        // without requesting one still gets the empty-code tip.
        if (TextUtils.isEmpty(mVerifyToken) || TextUtils.isEmpty(verifyCode)) {
            showTip(R.string.wallet_verify_code_empty);
            return;
        }
        // The argument order follows the controller's signature; the branch code goes in as
        // bankSn, next to the card number and bank name.
        mController.requestBindBankCard(this, mParam.userName, mParam.provinceCode, mParam.cityCode,
                mParam.bankCode, verifyCode, mVerifyToken, mParam.bankSn, mParam.cardNum, mParam.bankName,
                new ProgressCallback() {
                    @Override
                    protected void onDone(Object data) {
                        // 绑卡页收到WALLET_WITHDRAW_BANKCARD_CHANGED后自己关闭
                        showTip(R.string.wallet_bind_card_success);
                        finish();
                    }
                });
    }
}
