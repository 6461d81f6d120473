/*
 * Shows the confirmation page after a return request is submitted. Its only behavior is the
 * acknowledge button, which finishes the host activity.
 */
package com.synerel.sdk.returngoods.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.customui.fragment.BaseFragment;

/**
 * 退货申请提交成功：提示和之后的退货流程
 */
public class ReturnSuccessFragment extends BaseFragment {

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_fragment_return_success;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initListener() {
        // initListener gets no view argument, so the button is found through getRootView; the root
        // view must already be inflated.
        getRootView().findViewById(R.id.return_success_know_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }
}
