/*
 * Opens the gift card screens. The admin page opens directly. For choosing a card, either the V2
 * or the original selection activity opens, depending on VipPMSConfig.useNewUsableCouponAPI when
 * each call is made.
 */
package com.synerel.sdk.vippms.control;

import android.content.Context;

import com.synerel.sdk.vippms.VipPMSConfig;
import com.synerel.sdk.vippms.ui.activity.PMSAdminActivity;
import com.synerel.sdk.vippms.ui.activity.PMSSelectActivity;
import com.synerel.sdk.vippms.ui.activity.PMSSelectV2Activity;

/**
 * 优惠券流程控制实现类
 */
public class GiftCardFlow implements IGiftCardFlow {
    public GiftCardFlow() {
    }

    @Override
    public void enterGiftCard(Context context) {
        PMSAdminActivity.enterGiftCard(context);
    }

    @Override
    public void enterChooseGiftCard(Context context) {
        if (VipPMSConfig.useNewUsableCouponAPI) {
            PMSSelectV2Activity.enterSelectGiftCard(context);
        } else {
            PMSSelectActivity.enterSelectGiftCard(context);
        }
    }
}
