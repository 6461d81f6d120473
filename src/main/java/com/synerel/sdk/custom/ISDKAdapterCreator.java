/*
 * Contract for building list adapters by type. The enum names every adapter kind a creator may be
 * asked for, and the generic method lets the caller's assignment decide the returned type.
 */
package com.synerel.sdk.custom;

import android.content.Context;

/**
 * SDK Adapter创建类
 */
public interface ISDKAdapterCreator {

    /**
     * Implementations pick an adapter by these constants. Adding one means a creator needs a
     * matching branch to return anything for it.
     */
    enum SDKAdapterType {
        // 地区
        SDK_ADAPTER_TYPE_AREA,
        SDK_ADAPTER_TYPE_CART_GOODS_LIST,
        SDK_ADAPTER_TYPE_ADDRESS_LIST,
        SDK_ADAPTER_TYPE_CHECKOUT_ADDRESS_LIST,
        SDK_ADAPTER_TYPE_CUSTOM_PROGRESS_ADAPTER,
        SDK_ADAPTER_TYPE_LOGISTICS_LIST,
        SDK_ADAPTER_TYPE_ORDER_ALL_LIST,
        SDK_ADAPTER_TYPE_ORDER_PRODUCT,
        SDK_ADAPTER_TYPE_ORDER_UNPAID_LIST,
        SDK_ADAPTER_TYPE_ORDER_UN_RECEIVE_LIST,
        SDK_ADAPTER_TYPE_RETURN_GOODS_LIST,
        SDK_ADAPTER_TYPE_TRANSPORT_DAY,
        SDK_ADAPTER_TYPE_BANK_LIST,
        SDK_ADAPTER_TYPE_WALLET_DETAIL,
        SDK_ADAPTER_TYPE_WALLET_BANK_HOLDER,
        SDK_ADAPTER_TYPE_WALLET_BANK_TYPE,
        SDK_ADAPTER_TYPE_WALLET_BANK_PROVINCE,
        SDK_ADAPTER_TYPE_WALLET_BANK_CITY,
        SDK_ADAPTER_TYPE_WALLET_BANK_BRANCH,
        SDK_ADAPTER_TYPE_WARE_HOUSE_SORT_LIST,
        SDK_ADAPTER_TYPE_COUPON,
        SDK_ADAPTER_TYPE_USABLE_COUPON,
        SDK_ADAPTER_TYPE_USABLE_COUPON_V2,
        SDK_ADAPTER_TYPE_SHARE_LIST,
        SDK_ADAPTER_TYPE_ACS_MAIN_LIST,
        SDK_ADAPTER_TYPE_ACS_QUESTION_LIST,
        SDK_ADAPTER_TYPE_BRAND_LIST
    }

    /**
     * 根据类型创建一个adapter，如果创建失败，那么就会返回为null的适配器
     *
     * @param sdkAdapterType 适配器类型
     */
    <T> T createAdapter(Context context, SDKAdapterType sdkAdapterType);
}
