package com.synerel.sdk.returngoods.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.returngoods.model.entity.ReturnDetail;

//退货详情的返回结果
public class ReturnDetailResult extends BaseResult<ReturnDetail> {
}
