package com.synerel.sdk.cart.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;

import java.util.List;

/**
 * 可能订单（购物车历史）接口的返回
 */
public class CartHistoryResult extends BaseResult<List<SizeInfo>> {
}
