/*
 * Paging query for detail rows: page number, page size and optional type.
 */
package com.synerel.sdk.wallet.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 获取收支明细
 */
public class GetWalletDetailParam extends VipBaseSecretParam {

    public int pageNo;

    public int pageSize;

    /** 明细类型，为空时取全部 */
    public String walletType;
}
