/*
 * Hosts the checkout screen. startMe launches it, the SDK title bar (when present) gets the
 * checkout title, and initView puts the checkout fragment supplied by FragmentCreator into the
 * container; listener and data setup are left to that fragment.
 */
package com.synerel.sdk.checkout.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;

/**
 * 结算页面，承载FragmentCreator给出的结算Fragment
 */
public class CheckoutMainActivity extends BaseActivity {

    protected Fragment mCheckoutFragment;

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context, so
     * the flag is added only in that case; from an Activity, no flag is set.
     */
    public static void startMe(Context context) {
        context.startActivity(new Intent(context, CheckoutMainActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_activity_checkout_main;
    }

    @Override
    protected void initSDKTitleBar() {
        if (hasSDKTitleBar()) {
            getSDKTitleBar().setTitle(R.string.checkout_title);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCheckoutFragment = FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_NewCheckoutMainFragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sdk_activity_fragment_container, mCheckoutFragment)
                .commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
