/*
 * Extends the logistics screen with a transport panel showing the carrier and the tracking number.
 * initView must run first so the three panel views are looked up before setData uses them. setData
 * lets the base class fill its part, then shows the panel only when both values are present.
 */
package com.synerel.vsjj.ui.usercenter.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.logistics.model.entity.Logistics;
import com.synerel.sdk.logistics.ui.LogisticsActivity;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.vsjj.R;
import com.synerel.vsjj.utils.Utils;

/**
 * 物流流程页面
 */
public class JuJiaLogisticsActivity extends LogisticsActivity {
    private ViewGroup transportPanelLayout;
    private TextView logisticsCom, logisticsSn;

    @Override
    protected int provideLayoutResId() {
        return super.provideLayoutResId();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        transportPanelLayout = (ViewGroup) findViewById(R.id.transport_panel);
        logisticsCom = (TextView) findViewById(R.id.trans_com);
        logisticsSn = (TextView) findViewById(R.id.order_logistics_sn_tv);
    }

    @Override
    public void setData(Order order, Logistics logistics) {
        super.setData(order, logistics);

        // Both trackId and transport must pass Utils.notNull; if either fails, the whole panel is
        // hidden rather than showing a half-filled row.
        if (Utils.notNull(logistics.trackId) && Utils.notNull(logistics.transport)) {
            transportPanelLayout.setVisibility(View.VISIBLE);
            logisticsSn.setText(logistics.trackId);
            logisticsCom.setText(logistics.transport);
        } else {
            transportPanelLayout.setVisibility(View.GONE);
        }
    }
}
