/*
 * Reuses the add-address form to edit an existing address. initData takes the address from the
 * controller's ModifyAddressParam, closes the page if there is none, fills the form, and then asks
 * the server for the address's full area chain to fill the area fields. Submitting collects the
 * form with the inherited collectAddressInfo and sends an update carrying the original address id;
 * on success it dispatches the server's result and closes. Deleting asks for confirmation first,
 * and backing out reports a cancelled modification to the controller.
 */
package com.synerel.sdk.cart.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.address.control.ModifyAddressParam;
import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.address.model.entity.AreaInfo;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;

import java.util.List;

/**
 * 编辑地址：预填要编辑的地址，可修改或删除
 */
public class UpdateAddressFragment extends AddAddressFragment {

    /** 正在编辑的地址 */
    protected AddressInfo mAddressInfo;

    @Override
    protected String getStatisticsPageName() {
        return "address_update";
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The inherited delete view is shown only on this edit page.
        mDelete_V.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mDelete_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        super.initData(rootView, savedInstanceState);
        ModifyAddressParam param = mAddressController.getModifyAddressParam();
        // Without a parameter or an address, the page closes and returns before mAddressInfo is
        // set, so nothing below and nothing in requestFullAreaLevel runs on a null address.
        if (param == null || param.addressInfo == null) {
            finishActivity();
            return;
        }
        mAddressInfo = param.addressInfo;
        mName_ET.setText(mAddressInfo.consignee);
        mMobile_ET.setText(mAddressInfo.mobile);
        mDetail_ET.setText(mAddressInfo.address);
        mDefault_CB.setChecked(mAddressInfo.isDefaultAddress());
        // The transport day is applied only when the address has one; otherwise the form keeps
        // what the parent set.
        if (mAddressInfo.transportDay != null) {
            setTransportDay(mAddressInfo.transportDay);
        }
        // Runs after the plain fields are filled because it needs mAddressInfo.areaId.
        requestFullAreaLevel();
    }

    /**
     * 取地址所在地区的完整层级，填入省市区街道
     */
    protected void requestFullAreaLevel() {
        final Context context = getActivity();
        CartSupport.showProgress(context);
        mAddressController.requestFullAreaLevel(context, mAddressInfo.areaId, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                // Progress is hidden first so it goes away even if the fragment has been detached;
                // the views are then left untouched.
                if (!isAdded()) {
                    return;
                }
                List<AreaInfo> areas = (List<AreaInfo>) data;
                // Fills area slots in order, up to the shorter of the returned list and mAreas.
                // For example, three returned areas fill slots 0 to 2 and leave the rest as they
                // were.
                for (int i = 0; areas != null && i < areas.size() && i < mAreas.length; i++) {
                    mAreas[i] = areas.get(i);
                    mArea_TVs[i].setText(areas.get(i).areaName);
                }
                // setStreetUncovered runs only when the returned chain has exactly LEVEL_STREET
                // entries.
                if (areas != null && areas.size() == LEVEL_STREET) {
                    setStreetUncovered();
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(context);
                CartSupport.showError(context, context.getString(R.string.address_edit_tip_getarealeveldetail_err));
            }
        });
    }

    @Override
    public void onSubmitClicked() {
        AddressInfo addressInfo = collectAddressInfo();
        // A null result stops submission before any progress is shown or request is sent.
        if (addressInfo == null) {
            return;
        }
        // Carries over the edited address's id so the update targets the existing entry.
        addressInfo.addressId = mAddressInfo.addressId;
        final Context context = getActivity();
        CartSupport.showProgress(context);
        mAddressController.requestUpdateAddress(context, addressInfo, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                CartSupport.showTip(context, context.getString(R.string.address_edit_tip_update_success));
                // The flag is set before dispatching; then the server's returned AddressInfo goes
                // to listeners and the page closes.
                mDispatched = true;
                mAddressController.dispatchAddressModified((AddressInfo) data);
                finishActivity();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(context);
                CartSupport.showError(context, status.getMessage());
            }
        });
    }

    /**
     * 确认后删除该地址
     */
    protected void onDeleteClicked() {
        final Context context = getActivity();
        new CustomDialogBuilder(context)
                .text(R.string.address_del_confirm)
                .leftBtn(R.string.address_del_cancel, null)
                .rightBtn(R.string.address_del_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CartSupport.showProgress(context);
                        // The request is sent only from the confirm button, since the cancel
                        // button is given no listener. On success the page closes without a modify
                        // dispatch.
                        mAddressController.requestDeleteAddress(context, mAddressInfo.addressId, new VipAPICallback() {
                            @Override
                            public void onSuccess(Object data) {
                                CartSupport.hideProgress(context);
                                CartSupport.showTip(context, context.getString(R.string.address_edit_tip_del_success));
                                finishActivity();
                            }

                            @Override
                            public void onFailed(VipAPIStatus status) {
                                CartSupport.hideProgress(context);
                                CartSupport.showError(context, status.getMessage());
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onUserCanceled() {
        // Reports the cancellation through the address controller's modify-cancel dispatch.
        mAddressController.dispatchAddressModifyCanceled();
    }
}
