/*
 * Each call fills a request parameter object, then passes it to AQueryCallbackUtil with an
 * endpoint from AcsConfig and a result class, and the given callback receives the outcome. The
 * list and detail requests carry the warehouse and source from AcsServiceSupport. Leaving a
 * message carries the session user's token and secret instead of a warehouse, and it posts where
 * the other two get.
 */
package com.synerel.sdk.acs.manager;

import android.content.Context;

import com.synerel.sdk.acs.AcsConfig;
import com.synerel.sdk.acs.model.request.AcsLeaveMessageParam;
import com.synerel.sdk.acs.model.request.AcsQuestionDetailParam;
import com.synerel.sdk.acs.model.request.AcsQuestionListParam;
import com.synerel.sdk.acs.model.result.AcsQuestionDetailResult;
import com.synerel.sdk.acs.model.result.AcsQuestionListResult;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.custom.AcsServiceSupport;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 客服模块网络请求
 */
public class AcsManager {

    /**
     * 帮助问题列表, onSuccess得到List&lt;AcsQuestionInfo&gt;
     */
    public static void getQuestionList(Context context, String pid, VipAPICallback callback) {
        AcsQuestionListParam param = new AcsQuestionListParam();
        // Pass AcsConfig.ROOT_QUESTION_PID to get the top-level questions.
        param.pid = pid;
        param.warehouse = AcsServiceSupport.getWarehouse(context);
        param.source = AcsServiceSupport.getSource();
        AQueryCallbackUtil.get(AcsConfig.GET_ACS_QUESTION_LIST, param, AcsQuestionListResult.class, callback);
    }

    /**
     * 问题详情, onSuccess得到带答案和联系方式标记的AcsQuestionInfo
     */
    public static void getQuestionDetail(Context context, String id, VipAPICallback callback) {
        AcsQuestionDetailParam param = new AcsQuestionDetailParam();
        param.id = id;
        param.warehouse = AcsServiceSupport.getWarehouse(context);
        param.source = AcsServiceSupport.getSource();
        // The result class passed here decides the shape of the data the callback receives: a
        // single question, where the list call gets a list.
        AQueryCallbackUtil.get(AcsConfig.GET_ACS_QUESTION_DETAIL, param, AcsQuestionDetailResult.class, callback);
    }

    /**
     * 针对问题留言(需已登录)
     */
    public static void leaveMessage(String questionId, String content, VipAPICallback callback) {
        // Precondition: a logged-in user, since the session's user entity is used directly to read
        // the token and secret.
        UserEntity userEntity = InternalModuleRegister.getSession().getUserEntity();
        AcsLeaveMessageParam param = new AcsLeaveMessageParam();
        param.userToken = userEntity.getUserToken();
        param.userSecret = userEntity.getUserSecret();
        param.questionId = questionId;
        param.content = content;
        param.source = AcsServiceSupport.getSource();
        // Uses the plain BaseResult as its result class, unlike the two reads, which have their
        // own result types.
        AQueryCallbackUtil.post(AcsConfig.POST_ACS_LEAVE_MESSAGE, param, BaseResult.class, callback);
    }
}
