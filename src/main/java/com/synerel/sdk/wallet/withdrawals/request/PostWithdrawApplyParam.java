/*
 * Adds the withdrawal amount, held as a string, and the hashed payment password to the base
 * request fields.
 */
package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 提现申请
 */
public class PostWithdrawApplyParam extends VipBaseSecretParam {

    public String money;

    /** 支付密码的MD5 */
    public String password;
}
