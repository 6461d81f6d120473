/*
 * Reuses the coupon admin screen, supplying only the app's own activity_pms layout.
 */
package com.synerel.vsjj.ui.usercenter.giftcard;

import com.synerel.sdk.vippms.ui.activity.PMSAdminActivity;
import com.synerel.vsjj.R;

public class CouponAndGiftCardActivity extends PMSAdminActivity {
    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_pms;
    }
}
