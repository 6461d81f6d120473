package com.synerel.sdk.order.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.order.model.entity.Order;

import java.util.List;

//全部订单的返回结果
public class OrderAllResult extends BaseResult<List<Order>> {
}
