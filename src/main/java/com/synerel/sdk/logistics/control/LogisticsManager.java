/*
 * Issues the logistics request for a single order. It sends a GET to a fixed endpoint built from
 * the shared domain and path prefix, parses the reply as LogisticsResult, and reports through the
 * caller's callback.
 */
package com.synerel.sdk.logistics.control;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.logistics.model.request.GetLogisticsParam;
import com.synerel.sdk.logistics.model.result.LogisticsResult;

/**
 * 物流接口
 */
public class LogisticsManager {
    public static final String GET_LOGISTICS = BaseConfig.DOMAIN + APIConfig.NEPTURE + "order/logistics/v1";

    /**
     * 成功时回调的是Logistics
     */
    public void requestLogistics(GetLogisticsParam param, VipAPICallback callback) {
        // The result class tells AQueryCallbackUtil how to parse the response before the callback
        // is invoked.
        AQueryCallbackUtil.get(GET_LOGISTICS, param, LogisticsResult.class, callback);
    }
}
