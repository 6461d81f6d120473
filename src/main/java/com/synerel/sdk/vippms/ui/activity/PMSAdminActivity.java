/*
 * Coupon and gift card management screen built on the shared tab activity: it only sets the title
 * and supplies the coupon list and gift card fragments, and its entry points open the coupon tab
 * by default or the gift card tab.
 */
package com.synerel.sdk.vippms.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;

/**
 * 优惠管理界面
 */
public class PMSAdminActivity extends PMSBaseTabActivity {

    public static void startMe(Context context) {
        enterCoupon(context);
    }

    public static void enterCoupon(Context context) {
        enterCoupon(context, PMSAdminActivity.class);
    }

    public static void enterGiftCard(Context context) {
        enterGiftCard(context, PMSAdminActivity.class);
    }

    @Override
    protected void initSDKTitleBar() {
        // The title is set only when the SDK title bar is present, so screens without one just
        // skip it.
        if (hasSDKTitleBar()) {
            getSDKTitleBar().setTitle(R.string.sdk_pms_admin_title);
        }
    }

    @Override
    protected Fragment createCouponFragment() {
        return FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_PMS_CouponListFragment);
    }

    @Override
    protected Fragment createGiftCardFragment() {
        return FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_PMS_GiftCardFragment);
    }
}
