/*
 * A static explanation page: it gives WalletBaseActivity only a layout and a title and leaves the
 * three setup hooks empty, so everything shown comes from the layout.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;

import com.synerel.vsjj.R;

/**
 * 提现说明
 */
public class WithdrawDescActivity extends WalletBaseActivity {

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_withdraw_desc_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_withdraw_desc_title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
