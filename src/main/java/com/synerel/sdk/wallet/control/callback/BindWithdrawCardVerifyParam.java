/*
 * Plain holder for the first bind-card step's answers. Fields are public and are neither validated
 * nor derived.
 */
package com.synerel.sdk.wallet.control.callback;

/**
 * 绑卡第一步填写的信息，由WalletController保存给短信验证页提交
 */
public class BindWithdrawCardVerifyParam {

    /** 开户人 */
    public String userName;

    public String provinceCode;

    public String cityCode;

    public String bankCode;

    public String bankName;

    /** 开户支行编号 */
    public String bankSn;

    /** 开户支行名称 */
    public String branchName;

    /** 银行卡号 */
    public String cardNum;
}
