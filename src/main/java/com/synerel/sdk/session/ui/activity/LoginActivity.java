/*
 * Hosts the login screen: the activity provides the layout and the title, and it puts the login
 * fragment from SessionFragmentCreator into root_container. The fragment type is looked up through
 * the creator rather than constructed here, so it can be replaced. initView checks the container
 * first, so a fragment restored by the FragmentManager after recreation is reused and not added
 * twice.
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
 * 登录页, 放LoginFragment
 */
public class LoginActivity extends BaseActivity {
    protected FragmentManager fragmentManager;
    protected FragmentTransaction transaction;
    protected Fragment loginFragment;

    @Override
    protected int provideLayoutResId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initSDKTitleBar() {
        // Without a title bar from BaseActivity, no title is set.
        if (hasSDKTitleBar()) {
            getSDKTitleBar().setTitle(R.string.session_login_title_text);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        loginFragment = fragmentManager.findFragmentById(R.id.root_container);
        if (loginFragment == null) {
            transaction = fragmentManager.beginTransaction();
            loginFragment = SessionFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_LoginFragment);
            transaction.add(R.id.root_container, loginFragment).commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
