/*
 * Request parameters for asking which of the given goods can be returned, signed with the user's
 * token and secret.
 */
package com.synerel.sdk.returngoods.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 查询订单商品能否退货
 */
public class GetReturnGoodsParam extends VipBaseSecretParam {
    /**
     * 商品id，以逗号分隔
     */
    public String goodsIdList;

    /**
     * The constructor fills the inherited userToken and userSecret together with the id list.
     */
    public GetReturnGoodsParam(String userToken, String userSecret, String goodsIdList) {
        this.userToken = userToken;
        this.userSecret = userSecret;
        this.goodsIdList = goodsIdList;
    }
}
