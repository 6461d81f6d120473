/*
 * Static entry points into the wallet. enterWallet runs the login flow first and opens the wallet
 * flow only if a session exists afterwards. Password change goes straight to the controller.
 */
package com.synerel.sdk.wallet;

import android.content.Context;

import com.synerel.sdk.custom.WalletCreator;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 钱包对外接口
 */
public class Wallet {

    /**
     * The private constructor means only the static methods are used.
     */
    private Wallet() {
    }

    /**
     * 进入我的钱包，未登录时先登录
     */
    public static void enterWallet(final Context context) {
        // The wallet is entered from the login callback. The callback is not trusted to mean
        // success, so isLogin is checked before entering.
        InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                // 取消登录时不进入
                if (InternalModuleRegister.getSession().isLogin()) {
                    WalletCreator.getWalletFlow().enterWallet(context);
                }
            }
        });
    }

    /**
     * 修改支付密码
     */
    public static void enterChangePassword(Context context) {
        // No login check is made here, unlike enterWallet.
        WalletCreator.getWalletController().enterChangePassword(context);
    }
}
