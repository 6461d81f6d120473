package com.synerel.sdk.wallet.control;

/**
 * 钱包模块发出的本地广播
 */
public class WalletActionConstants {

    /** 钱包基本信息（余额、绑定手机、支付密码）已刷新 */
    public static final String WALLET_BASE_REFRESH = "com.synerel.wallet.WALLET_BASE_REFRESH";

    /** 收支明细已刷新 */
    public static final String WALLET_DETAIL_REFRESH = "com.synerel.wallet.WALLET_DETAIL_REFRESH";

    /** 绑定/换绑手机成功 */
    public static final String WALLET_PHONE_BIND_REFRESH = "com.synerel.wallet.WALLET_PHONE_BIND_REFRESH";

    /** 设置/修改支付密码成功 */
    public static final String WALLET_PASSWORD_BIND_REFRESH = "com.synerel.wallet.WALLET_PASSWORD_BIND_REFRESH";

    /** 绑定了新的提现银行卡 */
    public static final String WALLET_WITHDRAW_BANKCARD_CHANGED = "com.synerel.wallet.WALLET_WITHDRAW_BANKCARD_CHANGED";

    /** 提现银行卡信息已刷新 */
    public static final String WALLET_WITHDRAW_BANKCARD_REFRESH = "com.synerel.wallet.WALLET_WITHDRAW_BANKCARD_REFRESH";
}
