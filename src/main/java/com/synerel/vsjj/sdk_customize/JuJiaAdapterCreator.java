/*
 * Supplies app-specific list adapters to the SDK by adapter type. Cart goods, the address list and
 * unpaid orders get app classes, and every other type gets null.
 */
package com.synerel.vsjj.sdk_customize;

import android.content.Context;

import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.vsjj.ui.cart.CartListAdapter;
import com.synerel.vsjj.ui.usercenter.address.JuJiaAddressListAdapter;
import com.synerel.vsjj.ui.usercenter.order.adapter.JuJiaOrderUnPaidListAdapter;

/**
 * 居家替换的SDK列表适配器；返回null的类型由SDK默认创建
 */
public class JuJiaAdapterCreator implements ISDKAdapterCreator {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T createAdapter(Context context, SDKAdapterType sdkAdapterType) {
        Object adapter = null;
        switch (sdkAdapterType) {
            case SDK_ADAPTER_TYPE_CART_GOODS_LIST:
                adapter = new CartListAdapter(context);
                break;
            case SDK_ADAPTER_TYPE_ADDRESS_LIST:
                adapter = new JuJiaAddressListAdapter(context);
                break;
            case SDK_ADAPTER_TYPE_ORDER_UNPAID_LIST:
                adapter = new JuJiaOrderUnPaidListAdapter(context);
                break;
            default:
                break;
        }
        // The cast is unchecked because of type erasure, so a wrong T fails with
        // ClassCastException at the call site, not here.
        return (T) adapter;
    }
}
