package com.synerel.sdk.cart.model.result;

import com.synerel.sdk.api.BaseResult;

/**
 * 购物车接口的返回
 */
public class CartResult extends BaseResult<CartInfo> {
}
