/*
 * Customizes an address list adapter to use the app's own row layout and to ask for confirmation
 * before deleting an address. getView inflates the app layout when there is no recycled row, then
 * lets the base class fill that row. onDelClicked shows a prompt dialog. On the confirming button
 * it runs the delete request behind a progress indicator and passes the outcome to the base
 * class's success or failure hook.
 */
package com.synerel.vsjj.ui.usercenter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.sdk.address.AddressCreator;
import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.ui.adapter.AddressListAdapter;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.vsjj.R;
import com.synerel.vsjj.view.dialog.PromptDialog;

/**
 * 地址列表适配器
 */
public class JuJiaAddressListAdapter extends AddressListAdapter {

    public JuJiaAddressListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating only when convertView is null lets recycled rows be reused, and the base
            // getView always receives a non-null row to fill.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.addresslist_item, parent, false);
        }
        return super.getView(position, convertView, parent);
    }


    @Override
    protected void onDelClicked(final View v) {
        // The second string is the cancel label and the third the OK label; deletion runs only
        // from negativeClick, while positiveClick leaves the list untouched.
        PromptDialog.getInstance(mContext)
                .showDialog(
                        mContext.getString(R.string.address_del_confirm),
                        mContext.getString(R.string.cancle),
                        mContext.getString(R.string.ok), new PromptDialog.OnClickBtnCallback() {
                    @Override
                    public void positiveClick() {
                        //取消
                    }

                    @Override
                    public void negativeClick() {
                        //确定
                        CartSupport.showProgress(mContext);

                        // The address id comes from the AddressInfo stored as a tag on the clicked
                        // view; a view without that tag would make this dereference throw.
                        AddressCreator.getAddressController().requestDeleteAddress(mContext,
                                ((AddressInfo) v.getTag(-16777215)).addressId, new VipAPICallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        // Progress is hidden in both callbacks before the base
                                        // hook runs, so the indicator closes however the request
                                        // ends.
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
                });
    }
}
