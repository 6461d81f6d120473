package com.synerel.sdk.wallet.control.callback;

/**
 * 提现成功页显示的内容，由提现页交给WalletController保存
 */
public class WalletWithdrawDetailParam {

    /** 提现金额 */
    public String money;

    /** 到账银行 */
    public String bankName;

    /** 到账卡号 */
    public String cardNum;
}
