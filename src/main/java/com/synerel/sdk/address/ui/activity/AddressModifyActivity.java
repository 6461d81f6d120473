/*
 * Host screen for adding or editing an address. startMe stores the mode, and both the title and
 * the fragment are picked from it: MODE_MODIFY gives the update title and
 * SDK_UpdateAddressFragment, while any other value or a missing extra gives the add title and
 * SDK_AddAddressFragment. The activity reports that the fragment may not control the title bar,
 * and its right-button click is forwarded to the fragment's submit.
 */
package com.synerel.sdk.address.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.ui.fragment.AddAddressFragment;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;

/**
 * 地址编辑页面：添加或修改地址，标题栏右侧按钮提交
 */
public class AddressModifyActivity extends BaseActivity {

    private static final String EXTRA_MODE = "mode";
    public static final int MODE_ADD = 0;
    public static final int MODE_MODIFY = 1;

    protected Fragment mFragment;

    public static void startMe(Context context, int mode) {
        // FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity.
        context.startActivity(new Intent(context, AddressModifyActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_MODE, mode));
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_activity_address_modify;
    }

    @Override
    protected void initSDKTitleBar() {
        if (hasSDKTitleBar()) {
            getSDKTitleBar().setTitle(getIntent().getIntExtra(EXTRA_MODE, MODE_ADD) == MODE_MODIFY
                    ? R.string.address_update_title : R.string.address_add_title);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mFragment = FragmentCreator.getFragment(getIntent().getIntExtra(EXTRA_MODE, MODE_ADD) == MODE_MODIFY
                ? ISDKFragmentCreator.SDKFragmentType.SDK_UpdateAddressFragment
                : ISDKFragmentCreator.SDKFragmentType.SDK_AddAddressFragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sdk_activity_fragment_container, mFragment)
                .commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public boolean canFragmentControlSDKTitleBar() {
        return false;
    }

    @Override
    public void onRightClicked() {
        // The base handling runs first; submit is then forwarded only when the fragment is an
        // AddAddressFragment, and nothing more happens for any other fragment.
        super.onRightClicked();
        if (mFragment instanceof AddAddressFragment) {
            ((AddAddressFragment) mFragment).onSubmitClicked();
        }
    }
}
