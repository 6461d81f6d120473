/*
 * Builds the customer-service endpoint URLs by appending fixed paths to a root made from two
 * constants defined elsewhere. AcsManager uses them for the list, detail and leave-message calls,
 * and ROOT_QUESTION_PID is the pid for the top level.
 */
package com.synerel.sdk.acs;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.base.utils.BaseConfig;

/**
 * 客服模块接口地址, 与APIConfig同一格式
 */
public class AcsConfig {

    private static final String ROOT = BaseConfig.DOMAIN + APIConfig.NEPTURE;

    /** 帮助问题列表, 参数pid(顶层为0) */
    public static final String GET_ACS_QUESTION_LIST = ROOT + "acs/question_list/v1";
    /** 问题详情(答案及可用的联系方式), 参数id */
    public static final String GET_ACS_QUESTION_DETAIL = ROOT + "acs/question_detail/v1";
    /** 留言, 参数questionId、content */
    public static final String POST_ACS_LEAVE_MESSAGE = ROOT + "acs/leave_message/v1";

    /** 顶层问题的pid */
    public static final String ROOT_QUESTION_PID = "0";
}
