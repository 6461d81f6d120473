/*
 * Maps each wallet screen to an activity, and every screen is opened through the shared start
 * helper. Overriding one method reroutes only that screen. enterAboutWallet does nothing here, so
 * it has no effect unless overridden.
 */
package com.synerel.sdk.wallet.control.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.wallet.ui.activity.BindPhoneActivity;
import com.synerel.sdk.wallet.ui.activity.BindWithdrawCardActivity;
import com.synerel.sdk.wallet.ui.activity.BindWithdrawCardVerifyActivity;
import com.synerel.sdk.wallet.ui.activity.ChangePasswordActivity;
import com.synerel.sdk.wallet.ui.activity.RebindPhoneActivity;
import com.synerel.sdk.wallet.ui.activity.SetPasswordActivity;
import com.synerel.sdk.wallet.ui.activity.WalletMainActivity;
import com.synerel.sdk.wallet.ui.activity.WithdrawActivity;
import com.synerel.sdk.wallet.ui.activity.WithdrawDescActivity;
import com.synerel.sdk.wallet.ui.activity.WithdrawSuccessActivity;

/**
 * 钱包各界面的流程，宿主可以继承后通过WalletCreator.setWalletFlow替换
 */
public class WalletFlow {

    /** 我的钱包：余额和收支明细 */
    public void enterWallet(Context context) {
        // The main wallet screen. Wallet.enterWallet reaches this only after a successful login
        // check.
        start(context, WalletMainActivity.class);
    }

    /**
     * 钱包介绍页。SDK没有自带的介绍页，由宿主提供。
     */
    public void enterAboutWallet(Context context) {
    }

    /** 绑定手机 */
    public void enterBindPhone(Context context) {
        // First-time phone binding. Changing an already bound phone uses the separate rebind
        // screen below.
        start(context, BindPhoneActivity.class);
    }

    /** 换绑手机 */
    public void enterRebindPhone(Context context) {
        start(context, RebindPhoneActivity.class);
    }

    /** 设置支付密码 */
    public void enterSetPassword(Context context) {
        start(context, SetPasswordActivity.class);
    }

    /** 修改支付密码 */
    public void enterChangePassword(Context context) {
        start(context, ChangePasswordActivity.class);
    }

    /** 余额提现 */
    public void enterWithdraw(Context context) {
        start(context, WithdrawActivity.class);
    }

    /** 提现说明 */
    public void enterWithdrawDesc(Context context) {
        start(context, WithdrawDescActivity.class);
    }

    /** 提现申请成功 */
    public void enterWithdrawSuccess(Context context) {
        // Opens the success screen only. The details it shows are not passed in the intent here.
        start(context, WithdrawSuccessActivity.class);
    }

    /** 绑定提现银行卡 */
    public void enterBindWithdrawCard(Context context) {
        start(context, BindWithdrawCardActivity.class);
    }

    /** 绑定提现银行卡：短信验证 */
    public void enterBindWithdrawCardVerify(Context context) {
        // The verify screen is started with no extras, so any data from the first bind step is not
        // passed in the intent.
        start(context, BindWithdrawCardVerifyActivity.class);
    }

    /**
     * Every screen passes through here, so a subclass can change how all screens launch. No extras
     * are added.
     */
    protected void start(Context context, Class<? extends Activity> activity) {
        // 非Activity的context启动界面时需要NEW_TASK
        context.startActivity(new Intent(context, activity)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
