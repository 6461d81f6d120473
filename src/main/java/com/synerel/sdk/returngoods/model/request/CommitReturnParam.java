package com.synerel.sdk.returngoods.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 提交退货申请
 */
public class CommitReturnParam extends VipBaseSecretParam {
    /**
     * 订单号
     */
    public String ordersn;
    /**
     * 退货商品，每项为“尺码id:数量:退货原因id”，以逗号分隔
     */
    public String returnGoodsList;
}
