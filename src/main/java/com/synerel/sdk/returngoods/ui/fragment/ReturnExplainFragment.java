/*
 * Shows the return instructions by inflating a fixed layout; the view, listener and data hooks are
 * empty because nothing on the page is bound or loaded.
 */
package com.synerel.sdk.returngoods.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.customui.fragment.BaseFragment;

/**
 * 退货说明：退货须知和退货流程，只有静态内容
 */
public class ReturnExplainFragment extends BaseFragment {

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_fragment_return_explain;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }
}
