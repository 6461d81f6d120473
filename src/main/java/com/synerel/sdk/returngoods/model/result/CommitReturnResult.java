package com.synerel.sdk.returngoods.model.result;

import com.synerel.sdk.api.BaseResult;

//提交退货的返回结果，data直接用Object
public class CommitReturnResult extends BaseResult<Object> {
}
