/*
 * Hosts the registration screen: the activity supplies the layout and the title, and it places the
 * register fragment obtained from SessionFragmentCreator into root_container. Because the creator
 * picks the class, it can be swapped. initView adds the fragment only when the container is empty;
 * after recreation the FragmentManager has already restored it, and adding again would duplicate
 * it.
 */
package com.synerel.sdk.session.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.custom.SessionFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.R;

/**
 * 注册页, 放RegisterFragment
 */
public class RegisterActivity extends BaseActivity {
    protected FragmentManager fragmentManager;
    protected FragmentTransaction transaction;
    protected Fragment registerFragment;

    @Override
    protected int provideLayoutResId() {
        return R.layout.register_layout;
    }

    @Override
    protected void initSDKTitleBar() {
        // The title is applied only if BaseActivity reports a title bar.
        if (hasSDKTitleBar()) {
            getSDKTitleBar().setTitle(R.string.session_register_title_text);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        registerFragment = fragmentManager.findFragmentById(R.id.root_container);
        if (registerFragment == null) {
            transaction = fragmentManager.beginTransaction();
            registerFragment = SessionFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_RegisterFragment);
            transaction.add(R.id.root_container, registerFragment).commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
