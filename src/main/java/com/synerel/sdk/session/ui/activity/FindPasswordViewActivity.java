/*
 * Hosts the find-password screen: the activity supplies the layout and the title and places the
 * session module's find-password fragment in root_container. The fragment comes from
 * SessionFragmentCreator, so the concrete fragment class can be swapped. initView looks in the
 * container first: after recreation the FragmentManager has already restored the fragment, and
 * adding another would stack a second copy.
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
 * 找回密码页, 放FindPWDFragment
 */
public class FindPasswordViewActivity extends BaseActivity {
    protected FragmentManager fragmentManager;
    protected FragmentTransaction transaction;
    protected Fragment findPWDFragment;

    @Override
    protected int provideLayoutResId() {
        return R.layout.findpawview;
    }

    @Override
    protected void initSDKTitleBar() {
        // The title is set only when BaseActivity reports a title bar; otherwise nothing happens.
        if (hasSDKTitleBar()) {
            getSDKTitleBar().setTitle(R.string.session_findpassword_title_text);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        findPWDFragment = fragmentManager.findFragmentById(R.id.root_container);
        if (findPWDFragment == null) {
            transaction = fragmentManager.beginTransaction();
            findPWDFragment = SessionFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_FindPWDFragment);
            transaction.add(R.id.root_container, findPWDFragment).commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
