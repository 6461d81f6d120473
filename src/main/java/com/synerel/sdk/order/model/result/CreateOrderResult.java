package com.synerel.sdk.order.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.order.model.entity.Order;

import java.util.List;

//创建订单的返回结果
public class CreateOrderResult extends BaseResult<List<Order>> {
}
