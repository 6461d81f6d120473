/*
 * Maps each SDKFragmentType to a newly created SDK fragment and serves as the fallback when a host
 * replaces the creator. The instance method builds one fragment per call through a switch,
 * returning null for types it has no case for. The static side keeps two creators: a fixed
 * default, and the active one, which starts as that default and can be replaced with
 * setFragmentCreator. getFragment asks the active creator first and falls back to the default when
 * it gets null, so a host creator only needs to handle the types it wants to override.
 */
package com.synerel.sdk.custom;

import android.support.v4.app.Fragment;

import com.synerel.sdk.cart.ui.fragment.AddAddressFragment;
import com.synerel.sdk.cart.ui.fragment.AddressAdminFragment;
import com.synerel.sdk.cart.ui.fragment.AddressSelectFragment;
import com.synerel.sdk.cart.ui.fragment.CartFragment;
import com.synerel.sdk.cart.ui.fragment.OrderAllFragment;
import com.synerel.sdk.cart.ui.fragment.OrderDetailFragment;
import com.synerel.sdk.cart.ui.fragment.OrderUnPaidDetailFragment;
import com.synerel.sdk.cart.ui.fragment.OrderUnPaidFragment;
import com.synerel.sdk.cart.ui.fragment.OrderUnReceiveDetailFragment;
import com.synerel.sdk.cart.ui.fragment.OrderUnReceiveFragment;
import com.synerel.sdk.cart.ui.fragment.UpdateAddressFragment;
import com.synerel.sdk.checkout.ui.NewCheckoutMainFragment;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.returngoods.ui.fragment.ReturnDetailFragment;
import com.synerel.sdk.returngoods.ui.fragment.ReturnExplainFragment;
import com.synerel.sdk.returngoods.ui.fragment.ReturnGoodsListFragment;
import com.synerel.sdk.returngoods.ui.fragment.ReturnSuccessFragment;
import com.synerel.sdk.vippms.ui.fragment.ActivateCouponFragment;
import com.synerel.sdk.vippms.ui.fragment.CouponFragment;
import com.synerel.sdk.vippms.ui.fragment.GiftCardFragment;
import com.synerel.sdk.vippms.ui.fragment.UsableCouponFragment;
import com.synerel.sdk.vippms.ui.fragment.UsableCouponV2Fragment;
import com.synerel.sdk.vippms.ui.fragment.UsableGiftCardFragment;

/**
 * 本地业务创建Fragment的默认实现
 */
public class FragmentCreator implements ISDKFragmentCreator {
    /**
     * The fixed fallback used by getFragment. It is never reassigned.
     */
    private static ISDKFragmentCreator defaultFragmentCreator = new FragmentCreator();
    /**
     * Initialized after the field above because static fields are set in textual order, so it
     * starts out equal to the default creator.
     */
    private static ISDKFragmentCreator iSDKFragmentCreator = defaultFragmentCreator;

    /**
     * Returns a new instance on every call and never reuses one.
     */
    @Override
    public Fragment creatorFragment(SDKFragmentType sdkFragmentType) {
        // Declared as BaseFragment, so every fragment built here must extend it. It is returned as
        // the support Fragment.
        BaseFragment fragment = null;
        // A null type throws NullPointerException here, because a switch on a null enum reference
        // throws.
        switch (sdkFragmentType) {
            case SDK_AddAddressFragment:
                fragment = new AddAddressFragment();
                break;
            case SDK_AddressAdminFragment:
                fragment = new AddressAdminFragment();
                break;
            case SDK_AddressSelectFragment:
                fragment = new AddressSelectFragment();
                break;
            case SDK_CartFragment:
                fragment = new CartFragment();
                break;
            case SDK_NewCheckoutMainFragment:
                fragment = new NewCheckoutMainFragment();
                break;
            case SDK_ReturnGoodsListFragment:
                fragment = new ReturnGoodsListFragment();
                break;
            case SDK_ReturnExplainFragment:
                fragment = new ReturnExplainFragment();
                break;
            case SDK_ReturnDetailFragment:
                fragment = new ReturnDetailFragment();
                break;
            case SDK_ReturnSuccessFragment:
                fragment = new ReturnSuccessFragment();
                break;
            case SDK_UpdateAddressFragment:
                fragment = new UpdateAddressFragment();
                break;
            case SDK_OrderAllFragment:
                fragment = new OrderAllFragment();
                break;
            case SDK_OrderUnPaidFragment:
                fragment = new OrderUnPaidFragment();
                break;
            case SDK_OrderUnReceiveFragment:
                fragment = new OrderUnReceiveFragment();
                break;
            case SDK_OrderDetailFragment:
                fragment = new OrderDetailFragment();
                break;
            case SDK_OrderUnPaidDetailFragment:
                fragment = new OrderUnPaidDetailFragment();
                break;
            case SDK_OrderUnReceiveDetailFragment:
                fragment = new OrderUnReceiveDetailFragment();
                break;
            case SDK_PMS_GiftCardFragment:
                fragment = new GiftCardFragment();
                break;
            case SDK_PMS_UsableGiftCardFragment:
                fragment = new UsableGiftCardFragment();
                break;
            case SDK_PMS_CouponListFragment:
                fragment = new CouponFragment();
                break;
            case SDK_PMS_UsableCouponFragment:
                fragment = new UsableCouponFragment();
                break;
            case SDK_PMS_UsableCouponFragment_V2:
                fragment = new UsableCouponV2Fragment();
                break;
            case SDK_PMS_ActivateCouponFragment:
                fragment = new ActivateCouponFragment();
                break;
            // Types without a case, such as SDK_PayTypeSelectFragment and all the session, wallet,
            // ad, share and ACS types, fall through and return null.
            default:
                break;
        }
        return fragment;
    }


    /**
     * get SDKFragmentCreator
     */
    public static final ISDKFragmentCreator getFragmentCreator() {
        // Returns the active creator, which may be a host's creator rather than this class.
        return iSDKFragmentCreator;
    }

    /**
     * set SDKFragmentCreator
     */
    public static void setFragmentCreator(ISDKFragmentCreator customFragmentCreator) {
        // Null is ignored so the active creator is never cleared. There is no call here that
        // restores the default after a replacement.
        if (customFragmentCreator != null) {
            iSDKFragmentCreator = customFragmentCreator;
        }
    }

    /**
     * For example, with a host creator that handles only SDK_ACS_MAIN, asking for SDK_ACS_MAIN
     * returns the host fragment. Asking for SDK_CartFragment gets null from the host and then a
     * CartFragment from the default. Asking for SDK_WALLET_WITHDRAW gets null from both and
     * returns null.
     */
    public static Fragment getFragment(SDKFragmentType sdkFragmentType) {
        Fragment fragment = null;
        if (iSDKFragmentCreator != null) {
            fragment = iSDKFragmentCreator.creatorFragment(sdkFragmentType);
            // A null result from the active creator is taken to mean "not handled" and sends the
            // request to the built-in default creator.
            if (fragment == null) {
                fragment = defaultFragmentCreator.creatorFragment(sdkFragmentType);
            }
        }
        return fragment;
    }
}
