/*
 * Issues the payment network requests and turns the raw pay-type response into availability flags.
 * getPayTypes wraps the caller's callback so that a successful response first goes through
 * onGetPayTypesSuccess, which maps each payment id onto a PayTypeSupportModel before the caller
 * sees it; failures pass straight through. The bank-list request hands the caller's callback
 * directly to the HTTP helper. The two payment requests share one URL, differ only in the response
 * class, and set the shared static skipSmartRoute flag around the call.
 */
package com.synerel.sdk.pay.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.pay.manager.api.PayApi;
import com.synerel.sdk.pay.model.entity.PayTypeSupportModel;
import com.synerel.sdk.pay.model.request.GetBankListRequest;
import com.synerel.sdk.pay.model.request.GetPayTypeRequest;
import com.synerel.sdk.pay.model.request.PayRequest;
import com.synerel.sdk.pay.model.response.AlipayResponse;
import com.synerel.sdk.pay.model.response.GetBankListResponse;
import com.synerel.sdk.pay.model.response.GetPayTypeResponse;
import com.synerel.sdk.pay.model.response.WeixinPayResponse;

import java.util.List;

/**
 * manager for network request.
 *
 */
public class PayManager {

    /**
     * http 请求获取支付方式（如：是否显示微信支付等）
     *
     * @param request
     * @param callback
     */
    public void getPayTypes(final GetPayTypeRequest request, final VipAPICallback callback) {
        AQueryCallbackUtil.get(PayApi.getPayTypeUrl(), request, GetPayTypeResponse.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                // Success is routed through parsing, so the caller receives a PayTypeSupportModel
                // instead of the raw response.
                onGetPayTypesSuccess(request, callback, result);
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * 支付方式接口成功的回调，对返回的支付方式做解析
     *
     * @param request
     * @param callback
     * @param result
     */
    protected void onGetPayTypesSuccess(GetPayTypeRequest request, VipAPICallback callback, Object result) {
        // Every flag starts false, so a payment id not matched below simply leaves its channel
        // disabled.
        PayTypeSupportModel supportModel = new PayTypeSupportModel();
        try {
            GetPayTypeResponse.Result payTypeResultModel = (GetPayTypeResponse.Result) result;
            List<GetPayTypeResponse.Payment> list = payTypeResultModel.payments;
            // A null payments list, a payment with a null payId, or a result that is not a
            // GetPayTypeResponse.Result throws inside the try block. The catch rethrows it as a
            // RuntimeException, so callback.onSuccess is not reached in those cases.
            int listSize = list.size();
            String[] payIds = new String[listSize];
            for (int i = 0; i < listSize; i++) {
                GetPayTypeResponse.Payment p = list.get(i);
                payIds[i] = p.payId;
                if (p.payId.equals("33")) {
                    supportModel.isAliPayEnable = true;
                } else if (p.payId.equals("108")) {
                    supportModel.isAliPaySDKEnable = true;
                } else if (p.payId.equals("137")) {
                    supportModel.isWeiXinEnable = true;
                } else if (p.payId.equals("-2")) {
                    supportModel.isCardEnable = true;
                } else if (p.payId.equals("8")) {
                    // Payment id "8" enables cash on delivery. Its POS and cash sub-flags come
                    // from the payment's own checks, so either, both or neither may be set.
                    supportModel.isCODEnable = true;
                    //pos
                    if (p.isCODPos()) {
                        supportModel.isCODPosEnable = true;
                    }
                    //cod cash
                    if (p.isCODCash()) {
                        supportModel.isCODCashEnable = true;
                    }

                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        callback.onSuccess(supportModel);
    }

    /**
     * get bank info
     *
     * @param request
     * @param callBack
     */
    public void getBankList(GetBankListRequest request, VipAPICallback callBack) {
        AQueryCallbackUtil.get(PayApi.getBankListUrl(), request, GetBankListResponse.class, callBack);
    }

    /**
     * request weixinPay data
     *
     * @param request
     * @param callBack
     */
    public void weixinPay(PayRequest request, VipAPICallback callBack) {
        boolean before = AQueryCallbackUtil.skipSmartRoute;
        // The flag is forced on for this call only, then put back to the value saved in before, so
        // other requests keep their own setting.
        AQueryCallbackUtil.skipSmartRoute = true;
        AQueryCallbackUtil.commonGet(PayApi.getPayUrl(), request, WeixinPayResponse.class, callBack);
        AQueryCallbackUtil.skipSmartRoute = before;
    }

    /**
     * request aliPay data
     *
     * @param request
     * @param callBack
     */
    public void aliPay(PayRequest request, VipAPICallback callBack) {
        boolean before = AQueryCallbackUtil.skipSmartRoute;
        AQueryCallbackUtil.skipSmartRoute = true;
        AQueryCallbackUtil.commonGet(PayApi.getPayUrl(), request, AlipayResponse.class, callBack);
        AQueryCallbackUtil.skipSmartRoute = before;
    }

}
