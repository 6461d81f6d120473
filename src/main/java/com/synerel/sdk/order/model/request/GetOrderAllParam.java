package com.synerel.sdk.order.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 当前用户的全部订单
 */
public class GetOrderAllParam extends VipBaseSecretParam {
}
