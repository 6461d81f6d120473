package com.synerel.sdk.cart.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.cart.model.entity.cart.CaptchaInfo;

/**
 * 加入购物车验证码接口的返回
 */
public class CartCaptchaResult extends BaseResult<CaptchaInfo> {
}
