/*
 * Hosts the coupon activation fragment in a single container and, when the screen is finally left,
 * hands the fragment's activated coupon info to the coupon controller. The fragment is added once
 * under the tag "content" and is looked up by that tag on recreation. Back navigation only
 * finishes the screen, and reporting is left to onDestroy.
 */
package com.synerel.sdk.vippms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.vippms.CouponCreator;
import com.synerel.sdk.vippms.ui.fragment.ActivateCouponFragment;

/**
 * 激活优惠券
 */
public class ActivateCouponActivity extends BaseActivity {
    protected ActivateCouponFragment mFragment;

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, ActivateCouponActivity.class));
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_activity_fragment_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After recreation the framework restores the fragment already attached under "content",
        // so reusing it keeps a second copy from being added over it.
        mFragment = (ActivateCouponFragment) getSupportFragmentManager().findFragmentByTag("content");
        if (mFragment == null) {
            // The cast requires the creator to return an ActivateCouponFragment for this type;
            // anything else throws ClassCastException here.
            mFragment = (ActivateCouponFragment) FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_PMS_ActivateCouponFragment);
            getSupportFragmentManager().beginTransaction().add(R.id.sdk_activity_fragment_container, mFragment, "content").commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onLeftClicked() {
        // 点击左上角返回按钮，只是简单退出了，激活券成功的券会回调给用户
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs when the screen is left, including the plain finish from the back button, so coupons
        // activated so far are still reported; a destroy for recreation reports nothing.
        // mFragment is assigned in initView.
        if (isFinishing()) {
            CouponCreator.getCouponController().dispatchActivateCoupon(this, mFragment.getActivatedCouponInfo());
        }

        // The activated coupons are dispatched before super.onDestroy runs, while the selection
        // screens dispatch after it.
        super.onDestroy();
    }
}
