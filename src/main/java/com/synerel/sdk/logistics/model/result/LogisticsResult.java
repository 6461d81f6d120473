package com.synerel.sdk.logistics.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.logistics.model.entity.Logistics;

//订单物流的返回结果
public class LogisticsResult extends BaseResult<Logistics> {
}
