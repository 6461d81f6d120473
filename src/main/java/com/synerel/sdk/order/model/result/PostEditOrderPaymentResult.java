package com.synerel.sdk.order.model.result;

import com.synerel.sdk.api.BaseResult;

//订单修改支付方式的返回结果，data直接用Object
public class PostEditOrderPaymentResult extends BaseResult<Object>{
	
}
