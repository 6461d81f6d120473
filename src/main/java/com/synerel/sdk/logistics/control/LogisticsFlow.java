/*
 * Opens the SDK's logistics screen. A host can replace this flow through LogisticsCreator to show
 * its own page instead.
 */
package com.synerel.sdk.logistics.control;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.logistics.ui.LogisticsActivity;

/**
 * 物流业务流程，宿主可替换为自己的物流页
 */
public class LogisticsFlow {
    public void enterLogistics(Context context) {
        context.startActivity(new Intent(context, LogisticsActivity.class));
    }
}
