/*
 * Question-list request: the parent id plus warehouse and source, filled by AcsManager.
 */
package com.synerel.sdk.acs.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 帮助问题列表参数
 */
public class AcsQuestionListParam extends BaseParam {
    public String pid;
    public String warehouse;
    public String source;
}
