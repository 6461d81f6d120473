/*
 * Gathers the bind-card form fields. verifyCode is paired with verifyToken, so the verification
 * code must be sent before this request is built.
 */
package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 绑定提现银行卡
 */
public class PostBindBankCardParam extends VipBaseSecretParam {

    public String provinceCode;

    public String userName;

    public String cityCode;

    public String bankCode;

    public String verifyCode;

    /** 发送绑卡验证码时返回的token */
    public String verifyToken;

    /** 开户支行编号 */
    public String bankSn;

    public String cardNum;

    public String bankName;
}
