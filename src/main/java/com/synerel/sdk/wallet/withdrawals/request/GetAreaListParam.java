package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取省份
 */
public class GetAreaListParam extends VipBaseSecretParam {
}
