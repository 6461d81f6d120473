package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取可选的开户人姓名
 */
public class GetCandidateUserNameParam extends VipBaseSecretParam {
}
