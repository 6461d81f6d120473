/*
 * Hosts the mobile registration screen by adding the fragment from SessionFragmentCreator into
 * root_container of its layout; the listener and data hooks are empty.
 */
package com.synerel.sdk.session.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.custom.SessionFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.ui.fragment.MobileRegisterFragment;

public class MobileRegisterActivity extends BaseActivity {
    protected FragmentManager fragmentManager;
    protected FragmentTransaction transaction;
    protected  MobileRegisterFragment  registerFragment;


    @Override
    protected int provideLayoutResId() {
        return R.layout.mobile_register_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // No lookup happens first, unlike on the verification screen: every initView call commits
        // a new fragment into root_container.
        transaction = fragmentManager.beginTransaction();
        // The cast needs the creator to return a MobileRegisterFragment for this type, and the
        // layout must contain root_container for the commit to find its view.
        registerFragment = (MobileRegisterFragment) SessionFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_MobileRegisterFragment);
        transaction.add(R.id.root_container,registerFragment ).commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
