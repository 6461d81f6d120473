/*
 * Adds the province's areaCode to the base secret request fields.
 */
package com.synerel.sdk.wallet.withdrawals.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取省份下的城市
 */
public class GetCityListParam extends VipBaseSecretParam {

    public String areaCode;
}
