/*
 * Leave-message request fields, added to the token and secret fields inherited from its
 * superclass.
 */
package com.synerel.sdk.acs.model.request;

import com.synerel.sdk.api.VipBaseSecretParam;

/**
 * 留言参数(需登录)
 */
public class AcsLeaveMessageParam extends VipBaseSecretParam {
    public String questionId;
    public String content;
    public String source;
}
