/*
 * Host entry point: manageAddress passes a fresh, empty ManageAddressParam to whichever
 * AddressController AddressCreator currently supplies.
 */
package com.synerel.sdk.address;

import android.content.Context;

import com.synerel.sdk.address.control.ManageAddressParam;

/**
 * 地址模块对宿主的入口
 */
public class Address {

    /**
     * 进入地址管理（需登录）
     */
    public static void manageAddress(Context context) {
        AddressCreator.getAddressController().manageAddress(context, new ManageAddressParam());
    }
}
