package com.synerel.sdk.acs.model.result;

import com.synerel.sdk.acs.model.entity.AcsQuestionInfo;
import com.synerel.sdk.api.BaseResult;

import java.util.List;

/**
 * 帮助问题列表结果
 */
public class AcsQuestionListResult extends BaseResult<List<AcsQuestionInfo>> {
}
