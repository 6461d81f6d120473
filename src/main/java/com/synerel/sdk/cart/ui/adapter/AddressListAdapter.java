/*
 * Lists the user's addresses, one row per AddressInfo, with name, phone, area plus street, and a
 * ribbon on the default address. setData copies the given list into the adapter's own list and
 * refreshes; getView binds each row and wires its edit and delete areas. Editing hands the address
 * to the address controller. Deleting first asks for confirmation, then calls the controller
 * behind a progress indicator and reports through two overridable hooks. The adapter never removes
 * a row itself; the list changes only when setData is called again.
 */
package com.synerel.sdk.cart.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.address.AddressCreator;
import com.synerel.sdk.address.control.ModifyAddressParam;
import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表：每行可编辑、删除
 */
public class AddressListAdapter extends BaseAdapter {

    /** 删除按钮上保存该行AddressInfo的tag键 */
    public static final int TAG_ADDRESS_INFO = 0xFF000001;

    protected Context mContext;

    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list do not
     * show until setData runs again.
     */
    protected List<AddressInfo> mAddressList = new ArrayList<AddressInfo>();

    public AddressListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AddressInfo> addressList) {
        mAddressList.clear();
        // A null list empties the adapter instead of failing.
        if (addressList != null) {
            mAddressList.addAll(addressList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAddressList.size();
    }

    @Override
    public AddressInfo getItem(int position) {
        return mAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text, the ribbon and both listeners are rebound on each call
        // to show the current address.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sdk_addresslist_item, parent, false);
        }
        final AddressInfo addressInfo = getItem(position);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.addresslist_item_name_tv), addressInfo.consignee);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.addresslist_item_mobile_tv), addressInfo.mobile);
        // A null area name drops both the name and its trailing space, e.g. area "X" and address
        // "Y" give "X Y", while a null area gives "Y".
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.addresslist_item_address_tv),
                (addressInfo.areaName == null ? "" : addressInfo.areaName + " ") + addressInfo.address);
        ViewUtils.setViewVisibility(ViewHolderUtil.get(convertView, R.id.address_list_ribbon_v), addressInfo.isDefaultAddress());

        ViewUtils.setOnClickListener(ViewHolderUtil.get(convertView, R.id.addresslist_item_edit_layout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked(addressInfo);
            }
        });
        // The delete area may be absent from the layout, hence the null check; the row's address
        // is stored as a tag and read back in onDelClicked.
        View delView = ViewHolderUtil.get(convertView, R.id.addresslist_item_del_layout);
        if (delView != null) {
            delView.setTag(TAG_ADDRESS_INFO, addressInfo);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelClicked(v);
                }
            });
        }
        return convertView;
    }

    /**
     * 编辑地址
     */
    protected void onEditClicked(AddressInfo addressInfo) {
        ModifyAddressParam param = new ModifyAddressParam();
        param.addressInfo = addressInfo;
        // No callback is passed, so this adapter does nothing itself after an edit.
        AddressCreator.getAddressController().modifyAddress(mContext, param, null);
    }

    /**
     * 确认后删除地址
     *
     * @param v 删除按钮，tag TAG_ADDRESS_INFO 为该行地址
     */
    protected void onDelClicked(final View v) {
        new CustomDialogBuilder(mContext)
                .text(R.string.address_del_confirm)
                .leftBtn(R.string.address_del_cancel, null)
                .rightBtn(R.string.address_del_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CartSupport.showProgress(mContext);
                        // The address is read from the tag when the user confirms, so it is
                        // whichever address is bound to that view at that moment.
                        AddressCreator.getAddressController().requestDeleteAddress(mContext,
                                ((AddressInfo) v.getTag(TAG_ADDRESS_INFO)).addressId, new VipAPICallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        CartSupport.hideProgress(mContext);
                                        onDeleteAddressSuccess(mContext, result);
                                    }

                                    @Override
                                    public void onFailed(VipAPIStatus apiStatus) {
                                        CartSupport.hideProgress(mContext);
                                        onDeleteAddressFailed(mContext, apiStatus);
                                    }
                                });
                    }
                })
                .build()
                .show();
    }

    /**
     * Overridable hooks; by default success shows a tip and leaves the list as it is, so a
     * subclass must reload it to drop the row.
     */
    protected void onDeleteAddressSuccess(Context context, Object result) {
        CartSupport.showTip(context, context.getString(R.string.address_edit_tip_del_success));
    }

    protected void onDeleteAddressFailed(Context context, VipAPIStatus apiStatus) {
        // Shows the message carried by the failed call's status.
        CartSupport.showError(context, apiStatus.getMessage());
    }
}
