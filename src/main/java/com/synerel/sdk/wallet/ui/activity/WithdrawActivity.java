/*
 * Withdrawal screen. It shows the balance and the bound withdrawal card, lets the user bind a card
 * or read the withdrawal notes, and submits an amount with the payment password. What it displays
 * comes from controller caches. The card info is refreshed on entry and whenever the
 * bank-card-changed broadcast arrives, and the balance redraws on the base-refresh broadcast.
 * After a successful application it opens the success page with the amount and card, then closes
 * itself.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.wallet.control.WalletActionConstants;
import com.synerel.sdk.wallet.control.callback.WalletWithdrawDetailParam;
import com.synerel.sdk.wallet.model.entity.WalletBaseInfo;
import com.synerel.sdk.wallet.withdrawals.entity.CheckBankCardResultInfo;
import com.synerel.vsjj.R;

/**
 * 余额提现：显示余额和到账银行卡，输入金额和支付密码后申请提现
 */
public class WithdrawActivity extends WalletBaseActivity implements View.OnClickListener {

    protected TextView mBalance_TV;
    protected TextView mBankCard_TV;
    protected Button mBindCard_BTN;
    protected EditText mMoney_ET;
    protected EditText mPassword_ET;
    protected Button mSubmit_BTN;
    protected TextView mDesc_TV;

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_withdraw_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_withdraw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBalance_TV = (TextView) findViewById(R.id.wallet_balance_tv);
        mBankCard_TV = (TextView) findViewById(R.id.wallet_bankcard_tv);
        mBindCard_BTN = (Button) findViewById(R.id.wallet_bind_card_btn);
        mMoney_ET = (EditText) findViewById(R.id.wallet_money_et);
        mPassword_ET = (EditText) findViewById(R.id.wallet_password_et);
        mSubmit_BTN = (Button) findViewById(R.id.wallet_submit_btn);
        mDesc_TV = (TextView) findViewById(R.id.wallet_withdraw_desc_tv);
    }

    @Override
    protected void initListener() {
        mBindCard_BTN.setOnClickListener(this);
        mSubmit_BTN.setOnClickListener(this);
        mDesc_TV.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Cached values are drawn first so the screen is not blank while the card request runs.
        showBalance();
        showBankCard();
        requestBankCard();
    }

    @Override
    protected String[] provideWalletActions() {
        return new String[] { WalletActionConstants.WALLET_BASE_REFRESH,
                WalletActionConstants.WALLET_WITHDRAW_BANKCARD_CHANGED };
    }

    @Override
    protected void onWalletBroadcast(String action) {
        if (WalletActionConstants.WALLET_BASE_REFRESH.equals(action)) {
            showBalance();
        } else if (WalletActionConstants.WALLET_WITHDRAW_BANKCARD_CHANGED.equals(action)) {
            // Fired after a card is bound on the binding pages, so the new card replaces the
            // no-card text without reopening this screen.
            requestBankCard();
        }
    }

    protected void requestBankCard() {
        mController.getBankCardInfo(this, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                // Ignores the response data and redraws from the controller's cached card.
                showBankCard();
            }
        });
    }

    protected void showBalance() {
        WalletBaseInfo info = mController.getWalletBaseInfo();
        // The same fallback as on the main screen: no info or an empty balance shows "0.00".
        mBalance_TV.setText(info == null || TextUtils.isEmpty(info.balance) ? "0.00" : info.balance);
    }

    protected boolean hasBankCard() {
        CheckBankCardResultInfo card = mController.getWithdrawBindBankCard();
        // A card object alone is not enough; its bind flag must also be true, so an unbound result
        // counts as no card.
        return card != null && card.bind;
    }

    protected void showBankCard() {
        if (hasBankCard()) {
            CheckBankCardResultInfo card = mController.getWithdrawBindBankCard();
            // The card line uses two nested format strings: bank name and card number fill
            // wallet_card_info, and the result fills the label.
            mBankCard_TV.setText(getString(R.string.wallet_withdraw_card_label,
                    getString(R.string.wallet_card_info, card.bankName, card.cardNum)));
        } else {
            mBankCard_TV.setText(R.string.wallet_withdraw_no_card);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBindCard_BTN) {
            mController.enterBindWithdrawCard(this);
        } else if (v == mDesc_TV) {
            mController.enterWithdrawDesc(this);
        } else if (v == mSubmit_BTN) {
            submit();
        }
    }

    protected void submit() {
        // Checked first, so no amount or password error is shown when there is no card to withdraw
        // to.
        if (!hasBankCard()) {
            showTip(R.string.wallet_withdraw_no_card);
            return;
        }
        final String money = mMoney_ET.getText().toString().trim();
        // Text that can't be parsed, such as "" or "abc", leaves value at 0 and falls into the
        // amount error below.
        double value = 0;
        try {
            value = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            // 按0处理
        }
        // Zero and negative amounts are rejected, for example "0" or "-5", while "0.01" passes. No
        // upper limit against the balance is checked here.
        if (value <= 0) {
            showTip(R.string.wallet_money_error);
            return;
        }
        String password = mPassword_ET.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showTip(R.string.wallet_pay_password_hint);
            return;
        }
        // The trimmed text is sent rather than the parsed double, so "12.50" stays "12.50" instead
        // of becoming 12.5.
        mController.requestWithDrawApply(this, money, password, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
                // The success page gets the same amount text that was sent to the server, plus the
                // card cached at the moment of success.
                CheckBankCardResultInfo card = mController.getWithdrawBindBankCard();
                WalletWithdrawDetailParam param = new WalletWithdrawDetailParam();
                param.money = money;
                param.bankName = card.bankName;
                param.cardNum = card.cardNum;
                mController.enterWithdrawSuccess(WithdrawActivity.this, param);
                finish();
            }
        });
    }
}
