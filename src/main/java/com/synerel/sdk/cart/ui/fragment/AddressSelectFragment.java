/*
 * Reuses the address management screen for picking an address: tapping a row dispatches that
 * address through the controller and closes the activity. On destroy a select-cancel is dispatched
 * only when nothing was picked, and it takes the place of the manage-flow event sent by the
 * parent.
 */
package com.synerel.sdk.cart.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.synerel.sdk.address.model.entity.AddressInfo;

/**
 * 选择地址：点击一条地址即选中并关闭
 */
public class AddressSelectFragment extends AddressAdminFragment {

    /** 已经选中了地址 */
    protected boolean mSelected = false;

    @Override
    protected String getStatisticsPageName() {
        return "address_select";
    }

    @Override
    protected void initListener() {
        // Keeps the parent's add buttons working before adding the row tap.
        super.initListener();
        mAddress_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAddressSelected(mAdapter.getItem(position));
            }
        });
    }

    protected void onAddressSelected(AddressInfo addressInfo) {
        // Set before finish so that the later onFinishFlow sees the selection and skips the
        // cancel.
        mSelected = true;
        mAddressController.dispatchAddressSelected(addressInfo);
        getActivity().finish();
    }

    @Override
    protected void onFinishFlow() {
        if (mAddressController != null && !mSelected) {
            mAddressController.dispatchAddressSelectCanceled();
        }
    }
}
