package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取可提现的银行
 */
public class GetBankListParam extends VipBaseSecretParam {
}
