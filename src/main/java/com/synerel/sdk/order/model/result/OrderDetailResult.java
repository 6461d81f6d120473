package com.synerel.sdk.order.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.order.model.entity.Order;

import java.util.List;

//订单详情，只含一个订单的返回结果
public class OrderDetailResult extends BaseResult<List<Order>> {
}
