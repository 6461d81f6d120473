/*
 * Adds the bank code and the city code to the base secret request for the branch query.
 */
package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取城市里某银行的支行
 */
public class GetBranchBankListParam extends VipBaseSecretParam {

    public String bankCode;

    public String cityCode;
}
