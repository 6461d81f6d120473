package com.synerel.sdk.order.model.result;

import com.synerel.sdk.api.BaseResult;

//取消订单的返回结果，data直接用Object
public class CancelOrderResult extends BaseResult<Object> {
}
