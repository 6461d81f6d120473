/*
 * Sends the three return-goods HTTP requests. Each method passes an endpoint URL, the param
 * object, the result class and the callback to AQueryCallbackUtil, which makes the request and
 * parses the reply into that BaseResult subclass.
 */
package com.synerel.sdk.returngoods.control;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.returngoods.model.request.CommitReturnParam;
import com.synerel.sdk.returngoods.model.request.GetReturnDetailParam;
import com.synerel.sdk.returngoods.model.request.GetReturnGoodsParam;
import com.synerel.sdk.returngoods.model.result.CommitReturnResult;
import com.synerel.sdk.returngoods.model.result.ReturnDetailResult;
import com.synerel.sdk.returngoods.model.result.ReturnGoodsResult;

/**
 * 退货接口
 */
public class ReturnManager {
    /**
     * All endpoints share the DOMAIN + NEPTURE root, so the goods query goes to that root followed
     * by "return/goods/v1".
     */
    private static final String ROOT = BaseConfig.DOMAIN + APIConfig.NEPTURE;
    public static final String GET_RETURN_GOODS = ROOT + "return/goods/v1";
    public static final String POST_COMMIT_RETURN = ROOT + "return/commit/v1";
    public static final String GET_RETURN_DETAIL = ROOT + "return/detail/v1";

    /**
     * 成功时回调的是ReturnGoodsInfo
     */
    public void requestReturnGoodsList(GetReturnGoodsParam param, VipAPICallback callback) {
        // The reply is parsed as ReturnGoodsResult, whose data type is ReturnGoodsInfo.
        AQueryCallbackUtil.get(GET_RETURN_GOODS, param, ReturnGoodsResult.class, callback);
    }

    public void commitReturn(CommitReturnParam param, VipAPICallback callback) {
        // Only the commit uses POST, and its result data is left as a plain Object.
        AQueryCallbackUtil.post(POST_COMMIT_RETURN, param, CommitReturnResult.class, callback);
    }

    /**
     * 成功时回调的是ReturnDetail
     */
    public void getReturnDetail(GetReturnDetailParam param, VipAPICallback callback) {
        AQueryCallbackUtil.get(GET_RETURN_DETAIL, param, ReturnDetailResult.class, callback);
    }
}
