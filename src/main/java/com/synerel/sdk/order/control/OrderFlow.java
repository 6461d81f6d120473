/*
 * Starts each order-related screen. The six list and detail entries all open OrderActivity with a
 * layout resource and the fragment type that fills it, so one activity hosts every variant. The
 * three result entries open OrderPayResultActivity with a result code that selects its texts. A
 * host can replace this flow through OrderCreator to change which screens open.
 */
package com.synerel.sdk.order.control;

import android.content.Context;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.ISDKFragmentCreator.SDKFragmentType;
import com.synerel.sdk.order.ui.OrderActivity;
import com.synerel.sdk.order.ui.OrderPayResultActivity;

/**
 * 订单业务流程：订单列表、订单详情、支付结果页
 */
public class OrderFlow {

    /**
     * Each layout passed here must contain the fragment container that OrderActivity adds the page
     * fragment into.
     */
    public void enterOrderAllList(Context context) {
        OrderActivity.startMe(context, R.layout.order_all_activity, SDKFragmentType.SDK_OrderAllFragment);
    }

    public void enterOrderUnPaidList(Context context) {
        OrderActivity.startMe(context, R.layout.order_unpaid_activity, SDKFragmentType.SDK_OrderUnPaidFragment);
    }

    public void enterOrderUnReceiveList(Context context) {
        OrderActivity.startMe(context, R.layout.order_unreceive_activity, SDKFragmentType.SDK_OrderUnReceiveFragment);
    }

    public void enterOrderCommonDetail(Context context) {
        OrderActivity.startMe(context, R.layout.order_detail_activity, SDKFragmentType.SDK_OrderDetailFragment);
    }

    public void enterOrderUnPaidDetail(Context context) {
        OrderActivity.startMe(context, R.layout.order_unpaid_detail_activity, SDKFragmentType.SDK_OrderUnPaidDetailFragment);
    }

    public void enterOrderUnReceiveDetail(Context context) {
        OrderActivity.startMe(context, R.layout.order_unreceive_detail_activity, SDKFragmentType.SDK_OrderUnReceiveDetailFragment);
    }

    public void enterPayFailedResult(Context context) {
        OrderPayResultActivity.startMe(context, OrderPayResultActivity.RESULT_PAY_FAILED);
    }

    public void enterPayCancelResult(Context context) {
        OrderPayResultActivity.startMe(context, OrderPayResultActivity.RESULT_PAY_CANCELED);
    }

    /**
     * Cash on delivery uses the same result screen, but its order button leads to the
     * to-be-received list instead of the unpaid entry.
     */
    public void enterOrderCodResult(Context context) {
        OrderPayResultActivity.startMe(context, OrderPayResultActivity.RESULT_COD_SUCCESS);
    }
}
