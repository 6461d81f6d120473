/*
 * Host screen for the address list in manage or select mode. startMe puts the mode in the intent;
 * the title bar and initView each read it back, and any value other than MODE_SELECT falls back to
 * the manage title and the admin fragment, which is then placed into the fragment container.
 */
package com.synerel.sdk.address.ui.activity;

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
 * 地址列表页面：地址管理或选择地址
 */
public class AddressListActivity extends BaseActivity {

    private static final String EXTRA_MODE = "mode";
    public static final int MODE_MANAGE = 0;
    public static final int MODE_SELECT = 1;

    protected int mMode;

    protected Fragment mFragment;

    public static void startMe(Context context, int mode) {
        // FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, as Android requires
        // when an activity is started from outside an activity.
        context.startActivity(new Intent(context, AddressListActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_MODE, mode));
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_activity_address_list;
    }

    @Override
    protected void initSDKTitleBar() {
        if (hasSDKTitleBar()) {
            // Reads the intent directly rather than mMode, with MODE_MANAGE as the default when
            // the extra is missing.
            getSDKTitleBar().setTitle(getIntent().getIntExtra(EXTRA_MODE, MODE_MANAGE) == MODE_SELECT
                    ? R.string.address_select_title : R.string.address_admin_title);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_MANAGE);
        mFragment = FragmentCreator.getFragment(mMode == MODE_SELECT
                ? ISDKFragmentCreator.SDKFragmentType.SDK_AddressSelectFragment
                : ISDKFragmentCreator.SDKFragmentType.SDK_AddressAdminFragment);
        // replace rather than add, so the container holds only this fragment.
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
}
