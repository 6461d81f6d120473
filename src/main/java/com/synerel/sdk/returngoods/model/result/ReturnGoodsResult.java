package com.synerel.sdk.returngoods.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.returngoods.model.entity.ReturnGoodsInfo;

//退货商品信息的返回结果
public class ReturnGoodsResult extends BaseResult<ReturnGoodsInfo> {
}
