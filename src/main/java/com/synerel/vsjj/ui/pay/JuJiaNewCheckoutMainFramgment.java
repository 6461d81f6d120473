/*
 * Overrides the checkout fragment's order-creation failure hook: status code 15003 opens a
 * two-button prompt whose callbacks either edit the current address or reset the city, and every
 * other code shows the status message as an error.
 */
package com.synerel.vsjj.ui.pay;

import android.content.Context;

import com.synerel.sdk.address.AddressCreator;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.checkout.ui.NewCheckoutMainFragment;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.vsjj.R;
import com.synerel.vsjj.view.dialog.PromptDialog;

public class JuJiaNewCheckoutMainFramgment extends NewCheckoutMainFragment {

	@Override
    protected void onCreateOrderFailed(Context context, VipAPIStatus status) {
        int code = status.getCode();
        // Only this code gets the two-choice dialog; any other failure falls to the plain error
        // message below.
        if (15003 == code) {

            // 收货地址不支持
            PromptDialog.getInstance(getActivity()).showDialog(getString(R.string.order_create_tip_warehouse_error), getString(R.string.order_create_tip_warehouse_error_op_change_address), getString(R.string.order_create_tip_warehouse_error_op_change_warehouse), new PromptDialog.OnClickBtnCallback() {

                @Override
                public void positiveClick() {
                    // 修改地址
                    AddressCreator.getAddressController().modifyAddress(getActivity(), mAddressId, null);
                }

                @Override
                public void negativeClick() {
                    // 切换城市
                    CartSupport.goResetCity(getActivity());
                }
            });
        } else {
            // Uses the context passed to the hook, not getActivity() as the dialog branch does.
            CartSupport.showError(context, status.getMessage());
        }
    }
}
