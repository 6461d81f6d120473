/*
 * Result page shown after payment. It displays one of three title and body pairs, chosen by the
 * result code in the intent, and offers two exits. The order button closes the page and opens the
 * to-be-received list for cash on delivery, or the unpaid entry otherwise; the home button closes
 * the page and goes home. Both exits call finish first, so this page is removed when the next one
 * opens.
 */
package com.synerel.sdk.order.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.order.OrderCreator;

/**
 * 支付结果页：支付失败、支付取消、货到付款下单成功
 */
public class OrderPayResultActivity extends BaseActivity {
    /**
     * These codes are only compared inside this class, and any value other than 2 or 3 is treated
     * as a failure.
     */
    public static final int RESULT_PAY_FAILED = 1;
    public static final int RESULT_PAY_CANCELED = 2;
    public static final int RESULT_COD_SUCCESS = 3;

    protected static final String EXTRA_RESULT = "result";

    /**
     * Read once in initView and used again by the order button, so initView must run before any
     * tap.
     */
    protected int mResult;

    public static void startMe(Context context, int result) {
        Intent intent = new Intent(context, OrderPayResultActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        // NEW_TASK allows this page to be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_pay_failed_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra falls back to the failure texts.
        mResult = getIntent().getIntExtra(EXTRA_RESULT, RESULT_PAY_FAILED);
        TextView title = (TextView) findViewById(R.id.tv_fail_title);
        TextView content = (TextView) findViewById(R.id.tv_fail_content);
        if (mResult == RESULT_COD_SUCCESS) {
            title.setText(R.string.order_product_success_toast);
            content.setText(R.string.fail_content_2);
        } else if (mResult == RESULT_PAY_CANCELED) {
            title.setText(R.string.order_pay_cancel_common_msg);
            content.setText(R.string.fail_content_1);
        } else {
            title.setText(R.string.fail_title_1);
            content.setText(R.string.fail_content_1);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.pay_result_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 货到付款的订单在待收货中，未支付的订单在待付款中
                if (mResult == RESULT_COD_SUCCESS) {
                    // Navigation goes through the controller rather than OrderFlow, so a host's
                    // replacement controller decides where the user lands.
                    OrderCreator.getOrderController().enterOrderUnReceiveList(OrderPayResultActivity.this);
                } else {
                    OrderCreator.getOrderController().enterOrderUnPaid(OrderPayResultActivity.this);
                }
            }
        });
        findViewById(R.id.pay_result_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CartSupport.goHome(OrderPayResultActivity.this);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onLeftClicked() {
        finish();
    }
}
