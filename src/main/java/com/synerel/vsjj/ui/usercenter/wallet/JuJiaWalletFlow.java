/*
 * Wallet flow subclass whose about-wallet entry point opens AboutWalletActivity.
 */
package com.synerel.vsjj.ui.usercenter.wallet;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.wallet.control.flow.WalletFlow;

/**
 * 钱包流程控制
 */
public class JuJiaWalletFlow extends WalletFlow{


    @Override
    public void enterAboutWallet(Context context) {
        // The given context both builds the explicit intent and starts the activity.
        Intent intent=new Intent(context,AboutWalletActivity.class);
        context.startActivity(intent);
    }
}
