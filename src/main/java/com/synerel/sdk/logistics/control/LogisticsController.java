/*
 * Opens the logistics screen and fetches logistics data for one order. requestLogistics first goes
 * through the session login flow. It then builds a GetLogisticsParam from the order number and the
 * logged-in user's token and secret, and hands it to the logistics manager. The manager's result
 * is routed to two protected hooks, which subclasses can override to change what happens after the
 * request.
 */
package com.synerel.sdk.logistics.control;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.logistics.LogisticsCreator;
import com.synerel.sdk.logistics.model.request.GetLogisticsParam;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;

public class LogisticsController {
    /**
     * Local broadcast action sent only after a successful logistics request, once the caller's
     * callback has already run.
     */
    public final static String REQ_LOGISTICS_ACTION = "com.synerel.cart.REQ_LOGISTICS_ACTION";

    public void showLogistics(Context context) {
        LogisticsCreator.getLogisticsFlow().enterLogistics(context);
    }

    public void requestLogistics(final Context context, final String orderSn,
            final VipAPICallback callback) {
        InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback(){
            @Override
            public void callback(UserEntity userEntity) {
                final GetLogisticsParam param =new GetLogisticsParam();
                param.ordersn = orderSn;
                param.userToken = userEntity.getUserToken();
                param.userSecret = userEntity.getUserSecret();
                LogisticsCreator.getLogisticsManager().requestLogistics(param, new VipAPICallback(){
                    @Override
                    public void onSuccess(Object result) {
                        onRequestLogisticsSuccess(context, param, callback, result);
                    }

                    @Override
                    public void onFailed(VipAPIStatus error) {
                        onRequestLogisticsFailed(context, param, callback, error);
                    }
                });
            }
        });
    }

    /**
     * The caller's callback runs before the broadcast, so REQ_LOGISTICS_ACTION listeners fire
     * after the caller has the result; a failure is forwarded without any broadcast.
     */
    protected void onRequestLogisticsSuccess(Context context, GetLogisticsParam param,
            VipAPICallback callback, Object result) {
        callback.onSuccess(result);
        LocalBroadcasts.sendLocalBroadcast(REQ_LOGISTICS_ACTION);
    }

    protected void onRequestLogisticsFailed(Context context, GetLogisticsParam param,
            VipAPICallback callback, VipAPIStatus error) {
        callback.onFailed(error);

    }
}
