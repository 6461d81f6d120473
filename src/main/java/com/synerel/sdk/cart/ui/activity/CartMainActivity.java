/*
 * Hosts the cart screen: the layout is a plain container, the title bar gets the cart title when
 * present, and initView places the fragment supplied by FragmentCreator into that container.
 */
package com.synerel.sdk.cart.ui.activity;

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
 * 购物车页面，承载FragmentCreator给出的购物车Fragment
 */
public class CartMainActivity extends BaseActivity {

    protected Fragment mCartFragment;

    public static void startMe(Context context) {
        // The new-task flag is added only for a non-Activity context, which Android requires when
        // starting an activity from one.
        context.startActivity(new Intent(context, CartMainActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_activity_fragment_container;
    }

    @Override
    protected void initSDKTitleBar() {
        if (hasSDKTitleBar()) {
            getSDKTitleBar().setTitle(R.string.sdk_cart_title);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCartFragment = FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_CartFragment);
        // replace rather than add leaves only this fragment in the container even if one was
        // already there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sdk_activity_fragment_container, mCartFragment)
                .commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
