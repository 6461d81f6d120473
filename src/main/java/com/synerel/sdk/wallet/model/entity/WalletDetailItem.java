package com.synerel.sdk.wallet.model.entity;

/**
 * 一条收支明细
 */
public class WalletDetailItem {

    /** 收支说明，如：提现、退款 */
    public String title;

    /** 金额，带正负号 */
    public String money;

    /** 时间 */
    public String time;
}
