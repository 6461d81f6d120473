/*
 * Hosts the mobile registration verification screen. Its layout supplies root_container, and
 * initView places there the fragment returned by SessionFragmentCreator. The listener and data
 * hooks are empty, so all behavior lives in the fragment.
 */
package com.synerel.sdk.session.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.custom.SessionFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.ui.fragment.MobileRegVerificationFragment;

public class MobileRegVerificationActivity extends BaseActivity {
    protected FragmentManager fragmentManager;
    protected FragmentTransaction transaction;
    protected MobileRegVerificationFragment registerFragment;


    @Override
    protected int provideLayoutResId() {
        return R.layout.mobile_register_verification_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // Looking in the container first reuses a fragment the FragmentManager restored after
        // recreation, so a second copy is not stacked on top of it.
        registerFragment = (MobileRegVerificationFragment) fragmentManager.findFragmentById(R.id.root_container);
        if (registerFragment == null) {
            transaction = fragmentManager.beginTransaction();
            // The cast requires the creator to return a MobileRegVerificationFragment for this
            // type; otherwise it throws ClassCastException.
            registerFragment = (MobileRegVerificationFragment) SessionFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_MobileRegVerificationFragment);
            transaction.add(R.id.root_container,registerFragment ).commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
