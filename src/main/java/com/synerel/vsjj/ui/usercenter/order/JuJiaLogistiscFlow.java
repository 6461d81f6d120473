/*
 * Makes entering logistics start JuJiaLogisticsActivity with a plain Intent carrying no extras.
 */
package com.synerel.vsjj.ui.usercenter.order;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.logistics.control.LogisticsFlow;

public class JuJiaLogistiscFlow extends LogisticsFlow {
    @Override
    public void enterLogistics(Context context) {
        context.startActivity(new Intent(context, JuJiaLogisticsActivity.class));
    }
}
