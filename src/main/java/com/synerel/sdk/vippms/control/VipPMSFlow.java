/*
 * Opens the promotion screens. For management it opens the admin activity. For selection it opens
 * either the V2 or the original selection activity, chosen by VipPMSConfig.useNewUsableCouponAPI
 * when the call is made.
 */
package com.synerel.sdk.vippms.control;

import android.content.Context;

import com.synerel.sdk.vippms.VipPMSConfig;
import com.synerel.sdk.vippms.ui.activity.PMSAdminActivity;
import com.synerel.sdk.vippms.ui.activity.PMSSelectActivity;
import com.synerel.sdk.vippms.ui.activity.PMSSelectV2Activity;

/**
 * VIP促销管理流程控制实现类
 */
public class VipPMSFlow implements IVipPMSFlow {
    public VipPMSFlow() {
    }

    @Override
    public void enterPMS(Context context) {
        PMSAdminActivity.startMe(context);
    }

    @Override
    public void enterSelectPMS(Context context) {
        if (VipPMSConfig.useNewUsableCouponAPI) {
            PMSSelectV2Activity.startMe(context);
        } else {
            PMSSelectActivity.startMe(context);
        }
    }
}
