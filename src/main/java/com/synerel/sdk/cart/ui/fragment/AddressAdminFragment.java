/*
 * Shows the saved addresses with buttons to add more. initData fills the list at once from the
 * controller's stored addresses and also requests a fresh list, and the refresh broadcast reads
 * the stored list into the adapter again. Adding goes through the controller after a count limit
 * check, and destroying the fragment dispatches the end of the manage flow, which subclasses can
 * replace through onFinishFlow.
 */
package com.synerel.sdk.cart.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.synerel.sdk.address.AddressActionConstants;
import com.synerel.sdk.address.AddressCreator;
import com.synerel.sdk.address.control.AddAddressParam;
import com.synerel.sdk.address.control.AddressController;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.CartConfig;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.ui.adapter.AddressListAdapter;
import com.synerel.sdk.cart.ui.adapter.CartAdapterCreator;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.sdk.customui.fragment.BaseFragment;

/**
 * 地址管理：地址列表，可添加、编辑、删除
 */
public class AddressAdminFragment extends BaseFragment {

    protected AddressController mAddressController;

    protected ListView mAddress_LV;
    protected View mAddressNone_V;
    protected View mAdd_V;
    protected View mNoneAdd_V;

    /**
     * Filled only from the controller's address list, in updateDataToUI.
     */
    protected AddressListAdapter mAdapter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_address_list;
    }

    @Override
    protected String getStatisticsPageName() {
        return "address_manage";
    }

    @Override
    protected void initView(View rootView) {
        mAddress_LV = (ListView) rootView.findViewById(R.id.address_list_lv);
        mAddressNone_V = rootView.findViewById(R.id.address_none_v);
        mAdd_V = rootView.findViewById(R.id.consignee_gotoadd_btn);
        mNoneAdd_V = rootView.findViewById(R.id.none_address_add_btn);
    }

    @Override
    protected void initListener() {
        // One listener serves both add buttons: the one shown with the list and the one in the
        // empty-state view.
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        };
        ViewUtils.setOnClickListener(mAdd_V, addListener);
        ViewUtils.setOnClickListener(mNoneAdd_V, addListener);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mAddressController = AddressCreator.getAddressController();
        mAdapter = CartAdapterCreator.getInstance().createAdapter(getActivity(),
                ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_ADDRESS_LIST);
        mAddress_LV.setAdapter(mAdapter);
        // Shows what the controller already holds right away, then asks for a fresh list.
        updateDataToUI();
        requestAddressList();
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{AddressActionConstants.ADDRESS_LIST_REFRESH};
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (AddressActionConstants.ADDRESS_LIST_REFRESH.equals(action)) {
            updateDataToUI();
        }
    }

    protected void requestAddressList() {
        final Context context = getActivity();
        CartSupport.showProgress(context);
        // The progress is shown here, and the callback passed to the request comes from
        // CartSupport.progressCallback with this context.
        mAddressController.requestAddressList(context, CartSupport.progressCallback(context));
    }

    /**
     * 显示地址列表，没有地址时显示提示
     */
    protected void updateDataToUI() {
        mAdapter.setData(mAddressController.getAddressList());
        // isEmpty reads the adapter's count after the new data is set, so the visibility matches
        // what the list will show.
        boolean empty = mAdapter.isEmpty();
        ViewUtils.setViewVisibility(mAddress_LV, !empty);
        ViewUtils.setViewVisibility(mAddressNone_V, empty);
        // The list's add button hides with the list, leaving the empty view's own add button as
        // the way to add.
        ViewUtils.setViewVisibility(mAdd_V, !empty);
    }

    protected void onAddClicked() {
        // Uses >= so reaching the limit counts as full: with exactly CartConfig.maxAddressCount
        // addresses the tip shows and no add flow starts.
        if (mAddressController.getAddressList().size() >= CartConfig.maxAddressCount) {
            CartSupport.showTip(getActivity(), getString(R.string.checkout_address_operr_add_overrange));
            return;
        }
        // Starts the add flow with default parameters and no callback.
        mAddressController.addAddress(getActivity(), new AddAddressParam(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the user backed out or finished.
        onFinishFlow();
    }

    /**
     * 页面关闭时结束本流程
     */
    protected void onFinishFlow() {
        // The controller is null when initData never ran, and then no event is dispatched.
        if (mAddressController != null) {
            mAddressController.dispatchManageAddress();
        }
    }
}
