/*
 * Question-detail request: the question id plus warehouse and source, filled by AcsManager.
 */
package com.synerel.sdk.acs.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 问题详情参数
 */
public class AcsQuestionDetailParam extends BaseParam {
    public String id;
    public String warehouse;
    public String source;
}
