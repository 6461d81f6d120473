/*
 * Keeps one shared instance, and stores the host creator in a static field, so installing one
 * affects every later createAdapter call.
 */
package com.synerel.sdk.cart.ui.adapter;

import android.content.Context;

import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.sdk.vippms.ui.adapter.CouponListAdapter;
import com.synerel.sdk.vippms.ui.adapter.UsableCouponListAdapter;
import com.synerel.sdk.vippms.ui.adapter.UsableCouponListV2Adapter;

/**
 * SDK Adapter的默认创建类。宿主可通过setAdapterCreator安装自己的创建类，
 * 它返回null的类型仍由这里创建。
 */
public class CartAdapterCreator implements ISDKAdapterCreator {

    private static CartAdapterCreator sInstance = new CartAdapterCreator();

    /**
     * Once set it can be replaced but never cleared, because null is ignored.
     */
    private static ISDKAdapterCreator sCustomAdapterCreator;

    public static CartAdapterCreator getInstance() {
        return sInstance;
    }

    /**
     * 设置宿主的Adapter创建类，null被忽略
     */
    public static void setAdapterCreator(ISDKAdapterCreator customAdapterCreator) {
        if (customAdapterCreator != null) {
            sCustomAdapterCreator = customAdapterCreator;
        }
    }

    @Override
    public <T> T createAdapter(Context context, SDKAdapterType sdkAdapterType) {
        Object adapter = null;
        if (sCustomAdapterCreator != null) {
            adapter = sCustomAdapterCreator.createAdapter(context, sdkAdapterType);
        }
        if (adapter == null) {
            adapter = createDefaultAdapter(context, sdkAdapterType);
        }
        // The cast is unchecked; a caller expecting the wrong adapter type gets a
        // ClassCastException at its own assignment, not here.
        return (T) adapter;
    }

    protected Object createDefaultAdapter(Context context, SDKAdapterType sdkAdapterType) {
        switch (sdkAdapterType) {
            case SDK_ADAPTER_TYPE_CART_GOODS_LIST:
                return new CartGoodsListAdapter(context);
            case SDK_ADAPTER_TYPE_ADDRESS_LIST:
                return new AddressListAdapter(context);
            case SDK_ADAPTER_TYPE_AREA:
                return new AreaListAdapter(context);
            case SDK_ADAPTER_TYPE_TRANSPORT_DAY:
                return new TransportDayAdapter(context);
            case SDK_ADAPTER_TYPE_ORDER_UNPAID_LIST:
                return new OrderUnPaidListAdapter(context);
            case SDK_ADAPTER_TYPE_COUPON:
                return new CouponListAdapter(context);
            case SDK_ADAPTER_TYPE_USABLE_COUPON:
                return new UsableCouponListAdapter(context);
            case SDK_ADAPTER_TYPE_USABLE_COUPON_V2:
                return new UsableCouponListV2Adapter(context);
            default:
                // Types with no built-in adapter give null, so createAdapter returns null when the
                // host creator also gave none.
                return null;
        }
    }
}
