/*
 * One activity hosts every order list, detail and return page. startMe puts a layout id and a
 * fragment type into the intent, provideLayoutResId reads the layout back, and initView adds the
 * fragment that FragmentCreator builds for that type into the container. A missing layout extra
 * falls back to the all-orders layout.
 */
package com.synerel.sdk.order.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator.SDKFragmentType;
import com.synerel.sdk.customui.activity.BaseActivity;

/**
 * 订单列表、订单详情和退货各页：布局（含标题）和页面Fragment由OrderFlow、ReturnFlow指定
 */
public class OrderActivity extends BaseActivity {
    protected static final String EXTRA_LAYOUT = "layout";
    protected static final String EXTRA_FRAGMENT_TYPE = "fragment_type";

    /**
     * NEW_TASK lets the page be started from a non-Activity context.
     */
    public static void startMe(Context context, int layoutResId, SDKFragmentType fragmentType) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(EXTRA_LAYOUT, layoutResId);
        intent.putExtra(EXTRA_FRAGMENT_TYPE, fragmentType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayoutResId() {
        return getIntent().getIntExtra(EXTRA_LAYOUT, R.layout.order_all_activity);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After a restore the fragment manager already holds the page.
        if (savedInstanceState == null) {
            // The enum travels as a Serializable extra, so it has to be cast back to
            // SDKFragmentType.
            SDKFragmentType type = (SDKFragmentType) getIntent().getSerializableExtra(EXTRA_FRAGMENT_TYPE);
            Fragment fragment = FragmentCreator.getFragment(type);
            // The page fragment is tagged "content", and every layout used here must contain
            // order_fragment_container.
            getSupportFragmentManager().beginTransaction().add(R.id.order_fragment_container, fragment, "content").commit();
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
        finish();
    }
}
