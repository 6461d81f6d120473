/*
 * Screen navigation for the address module: each method starts AddressListActivity for manage or
 * select, or AddressModifyActivity for add or modify, passing a mode constant that the activity
 * reads back from its intent to choose its title and fragment.
 */
package com.synerel.sdk.address.control;

import android.content.Context;

import com.synerel.sdk.address.ui.activity.AddressListActivity;
import com.synerel.sdk.address.ui.activity.AddressModifyActivity;

/**
 * 地址业务流程（界面跳转），宿主可继承后通过AddressCreator.setAddressFlow替换
 */
public class AddressFlow {

    public void enterManageAddress(Context context) {
        AddressListActivity.startMe(context, AddressListActivity.MODE_MANAGE);
    }

    public void enterSelectAddress(Context context) {
        AddressListActivity.startMe(context, AddressListActivity.MODE_SELECT);
    }

    public void enterAddAddress(Context context) {
        AddressModifyActivity.startMe(context, AddressModifyActivity.MODE_ADD);
    }

    public void enterModifyAddress(Context context) {
        AddressModifyActivity.startMe(context, AddressModifyActivity.MODE_MODIFY);
    }
}
