/*
 * Wraps the order controller's payment so each payment outcome is recorded as a statistics page
 * before being passed on. executePay hands the base class a callback that logs a success page or a
 * failure page with a reason. It then forwards the same call, with unchanged arguments, to the
 * caller's callback.
 */
package com.synerel.vsjj.ui.usercenter.order;

import android.content.Context;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.order.control.OrderController;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.cp.CpPageDefine;

import java.util.List;

/**
 * 订单controller
 */
public class JuJiaOrderController extends OrderController {

    @Override
    public void executePay(Context context, List<Order> orderList, final ExecutePayCallback callback) {
        super.executePay(context, orderList, new ExecutePayCallback() {
            @Override
            public void onPaySuccess() {
                CpPage cpPage = new CpPage(CpPageDefine.PagePaySuccess);
                CpPage.enter(cpPage);

                // In each branch logging happens before forwarding, so the page is recorded even
                // if the caller's callback throws.
                callback.onPaySuccess();
            }

            @Override
            public void onPayFailed(VipAPIStatus apiStatus, boolean needWaitPayResult) {
                CpPage cpPage = new CpPage(CpPageDefine.PagePayFail);
                // The failure reason is the API status message, placed into a one-field JSON
                // object string.
                CpPage.property(cpPage, "{\"pay_failure_reason\":\"" + apiStatus.getMessage() + "\"}");
                CpPage.enter(cpPage);

                callback.onPayFailed(apiStatus, needWaitPayResult);
            }

            @Override
            public void onUserCanceled(boolean needWaitPayResult) {
                // User cancellation is logged under the same fail page, with the cancel toast text
                // as its reason; the application context is used because the method's context
                // parameter is not captured by this callback.
                CpPage cpPage = new CpPage(CpPageDefine.PagePayFail);
                CpPage.property(cpPage, "{\"pay_failure_reason\":\"" + BaseApplication.getAppContext().getString(R.string.pay_ali_pay_cancel_toast) + "\"}");
                CpPage.enter(cpPage);

                callback.onUserCanceled(needWaitPayResult);
            }
        });
    }
}
