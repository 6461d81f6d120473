package com.synerel.sdk.acs.model.result;

import com.synerel.sdk.acs.model.entity.AcsQuestionInfo;
import com.synerel.sdk.api.BaseResult;

/**
 * 问题详情结果
 */
public class AcsQuestionDetailResult extends BaseResult<AcsQuestionInfo> {
}
