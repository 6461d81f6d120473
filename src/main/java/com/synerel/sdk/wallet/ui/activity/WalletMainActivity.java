/*
 * Wallet home screen showing the balance, the first page of transaction details, and entry buttons
 * whose labels and targets depend on whether a phone is bound and a password is set. It draws
 * first from the controller's cached base info, then asks for a refresh. New data is shown when
 * the base-refresh broadcast arrives, and that broadcast also triggers the detail request.
 * Phone-bound and password-set broadcasts cause another base refresh rather than a direct redraw,
 * so redraws go through the same broadcast path.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.custom.WalletCreator;
import com.synerel.sdk.wallet.control.WalletActionConstants;
import com.synerel.sdk.wallet.model.entity.WalletBaseInfo;
import com.synerel.sdk.wallet.model.entity.WalletDetailItem;
import com.synerel.sdk.wallet.ui.adapter.WalletDetailAdapter;
import com.synerel.vsjj.R;

import java.util.List;

/**
 * 我的钱包：余额、收支明细，以及提现、绑定手机、支付密码、钱包介绍的入口
 */
public class WalletMainActivity extends WalletBaseActivity implements View.OnClickListener {

    /** 收支明细只取第一页 */
    protected static final int DETAIL_PAGE_SIZE = 20;

    protected TextView mBalance_TV;
    protected Button mWithdraw_BTN;
    protected Button mPhone_BTN;
    protected Button mPassword_BTN;
    protected Button mAbout_BTN;
    protected ListView mDetail_LV;
    protected TextView mDetailEmpty_TV;
    protected WalletDetailAdapter mDetailAdapter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_main_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBalance_TV = (TextView) findViewById(R.id.wallet_balance_tv);
        mWithdraw_BTN = (Button) findViewById(R.id.wallet_withdraw_btn);
        mPhone_BTN = (Button) findViewById(R.id.wallet_phone_btn);
        mPassword_BTN = (Button) findViewById(R.id.wallet_password_btn);
        mAbout_BTN = (Button) findViewById(R.id.wallet_about_btn);
        mDetail_LV = (ListView) findViewById(R.id.wallet_detail_lv);
        mDetailEmpty_TV = (TextView) findViewById(R.id.wallet_detail_empty_tv);
        // The empty view is shown whenever the adapter has no items.
        mDetailAdapter = new WalletDetailAdapter(this);
        mDetail_LV.setAdapter(mDetailAdapter);
        mDetail_LV.setEmptyView(mDetailEmpty_TV);
    }

    @Override
    protected void initListener() {
        mWithdraw_BTN.setOnClickListener(this);
        mPhone_BTN.setOnClickListener(this);
        mPassword_BTN.setOnClickListener(this);
        mAbout_BTN.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Shows whatever the controller already holds, or the defaults, so the screen is filled in
        // before the request returns.
        showBaseInfo();
        // 基本信息刷新后（WALLET_BASE_REFRESH）再取收支明细
        mController.requestWalletBaseInfo(this, new ProgressCallback() {
            @Override
            protected void onDone(Object data) {
            }
        });
    }

    @Override
    protected String[] provideWalletActions() {
        // These three actions are all this screen receives; other wallet broadcasts don't reach
        // onWalletBroadcast.
        return new String[] { WalletActionConstants.WALLET_BASE_REFRESH,
                WalletActionConstants.WALLET_PHONE_BIND_REFRESH,
                WalletActionConstants.WALLET_PASSWORD_BIND_REFRESH };
    }

    @Override
    protected void onWalletBroadcast(String action) {
        if (WalletActionConstants.WALLET_BASE_REFRESH.equals(action)) {
            // 提现、绑卡后余额变化也会走到这里
            showBaseInfo();
            // Null base info after a refresh means there is no wallet data, so the list is emptied
            // instead of requesting details.
            if (mController.getWalletBaseInfo() != null) {
                requestDetail();
            } else {
                // 退出登录后数据已清空
                mDetailAdapter.setList(null);
            }
        } else {
            // 绑定手机、设置密码后按钮文字跟着变
            mController.requestWalletBaseInfo(this, new ProgressCallback() {
                // Empty for the same reason as in initData(): the button labels update when the
                // resulting base-refresh broadcast is handled.
                @Override
                protected void onDone(Object data) {
                }
            });
        }
    }

    protected void requestDetail() {
        // Always asks for page 1 with DETAIL_PAGE_SIZE, that is 20 entries; later pages are never
        // requested from this screen.
        mController.requestWalletDetail(this, 1, DETAIL_PAGE_SIZE, null, new ProgressCallback() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onDone(Object data) {
                // The result is cast unchecked and handed to the adapter as is, including null.
                mDetailAdapter.setList((List<WalletDetailItem>) data);
            }
        });
    }

    protected void showBaseInfo() {
        WalletBaseInfo info = mController.getWalletBaseInfo();
        // A missing info object or an empty balance both show "0.00"; otherwise the balance string
        // is shown exactly as received.
        mBalance_TV.setText(info == null || TextUtils.isEmpty(info.balance) ? "0.00" : info.balance);
        // The phone label comes from the controller's bound phone, not from info, so it is set
        // even when info is null.
        mPhone_BTN.setText(TextUtils.isEmpty(mController.getBindPhone()) ? R.string.wallet_bind_phone
                : R.string.wallet_rebind_phone);
        mPassword_BTN.setText(info != null && info.hasPassword ? R.string.wallet_change_password
                : R.string.wallet_set_password);
    }

    @Override
    public void onClick(View v) {
        if (v == mWithdraw_BTN) {
            mController.enterWithdraw(this);
        } else if (v == mPhone_BTN) {
            if (TextUtils.isEmpty(mController.getBindPhone())) {
                mController.enterBindPhone(this);
            } else {
                mController.enterRebindPhone(this);
            }
        } else if (v == mPassword_BTN) {
            // These branches repeat the label rules in showBaseInfo(), so each button opens the
            // page its text names.
            WalletBaseInfo info = mController.getWalletBaseInfo();
            if (info != null && info.hasPassword) {
                mController.enterChangePassword(this);
            } else {
                mController.enterSetPassword(this);
            }
        } else if (v == mAbout_BTN) {
            // The about page is opened through WalletCreator's flow object instead of the
            // controller.
            WalletCreator.getWalletFlow().enterAboutWallet(this);
        }
    }
}
