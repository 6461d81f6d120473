/*
 * Opens each return-goods screen by starting OrderActivity with a layout and the fragment type
 * that layout hosts, for the goods list, explanation, detail and success steps.
 */
package com.synerel.sdk.returngoods.control;

import android.content.Context;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.ISDKFragmentCreator.SDKFragmentType;
import com.synerel.sdk.order.ui.OrderActivity;

/**
 * 退货业务流程：退货商品选择、退货说明、退货详情、提交成功
 */
public class ReturnFlow {

    public void enterReturnGoodsList(Context context) {
        OrderActivity.startMe(context, R.layout.sdk_activity_return_goodslist, SDKFragmentType.SDK_ReturnGoodsListFragment);
    }

    public void enterReturnExplain(Context context) {
        OrderActivity.startMe(context, R.layout.sdk_activity_return_explain, SDKFragmentType.SDK_ReturnExplainFragment);
    }

    public void enterReturnDetail(Context context) {
        OrderActivity.startMe(context, R.layout.sdk_activity_return_detail, SDKFragmentType.SDK_ReturnDetailFragment);
    }

    public void enterReturnSuccess(Context context) {
        OrderActivity.startMe(context, R.layout.sdk_activity_return_success, SDKFragmentType.SDK_ReturnSuccessFragment);
    }
}
