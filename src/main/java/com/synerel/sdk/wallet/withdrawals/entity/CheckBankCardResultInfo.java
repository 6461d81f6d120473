/*
 * A data object holding the bound-card response that CheckBankCardResult carries as its data
 * payload.
 */
package com.synerel.sdk.wallet.withdrawals.entity;

/**
 * 已绑定的提现银行卡
 */
public class CheckBankCardResultInfo {

    /** 是否已绑定 */
    public boolean bind;

    public String bankCode;

    public String bankName;

    /** 卡号（掩码） */
    public String cardNum;

    /** 开户人 */
    public String userName;
}
