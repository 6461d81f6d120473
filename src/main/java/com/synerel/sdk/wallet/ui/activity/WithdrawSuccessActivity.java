/*
 * Shows the amount and destination card of a withdrawal that was just submitted, reads them from
 * the controller's cached detail, and closes when the done button is pressed. initView binds the
 * views that initListener and initData then use. onDestroy clears the cached detail only when the
 * page is really finishing.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.wallet.control.callback.WalletWithdrawDetailParam;
import com.synerel.vsjj.R;

/**
 * 提现申请成功：显示提现金额和到账银行卡
 */
public class WithdrawSuccessActivity extends WalletBaseActivity {

    protected TextView mMoney_TV;
    protected TextView mCard_TV;
    protected View mDone_V;

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_withdraw_success_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_withdraw_success_title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMoney_TV = (TextView) findViewById(R.id.wallet_success_money_tv);
        mCard_TV = (TextView) findViewById(R.id.wallet_success_card_tv);
        mDone_V = findViewById(R.id.wallet_done_btn);
    }

    @Override
    protected void initListener() {
        // mDone_V is assigned in initView, so initView must have run before this.
        mDone_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        WalletWithdrawDetailParam param = mController.getWithdrawSuccessDetailParam();
        // Without the cached detail there is nothing to show, so the page closes at once.
        if (param == null) {
            finish();
            return;
        }
        mMoney_TV.setText(getString(R.string.wallet_withdraw_success_money, param.money));
        // The bank name and card number are formatted into one string first, and that string is
        // then placed inside the card label.
        mCard_TV.setText(getString(R.string.wallet_withdraw_card_label,
                getString(R.string.wallet_card_info, param.bankName, param.cardNum)));
    }

    @Override
    protected void onDestroy() {
        // When the page is destroyed but not finishing, it is being recreated, for example on
        // rotation. The cache is kept so the new instance can show the same detail.
        if (isFinishing()) {
            mController.clearWithdrawSuccessDetailCache();
        }
        super.onDestroy();
    }
}
