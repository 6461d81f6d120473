/*
 * Maps the SDK's page-type enum to this app's own fragment subclasses for four pages: cart, new
 * checkout, payment-type selection and login. Each call builds a new fragment instance.
 */
package com.synerel.vsjj.sdk_customize;

import android.support.v4.app.Fragment;

import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.vsjj.ui.cart.JujiaCartFragment;
import com.synerel.vsjj.ui.pay.JuJiaNewCheckoutMainFramgment;
import com.synerel.vsjj.ui.pay.JuJiaPayTypeSelectFragment;
import com.synerel.vsjj.ui.usercenter.account.fragment.JuJiaLoginFragment;

/**
 * 居家替换的SDK页面；返回null的类型由SDK默认创建
 */
public class JuJiaFragmentCreator implements ISDKFragmentCreator {

    @Override
    public Fragment creatorFragment(SDKFragmentType sdkFragmentType) {
        switch (sdkFragmentType) {
            case SDK_CartFragment:
                return new JujiaCartFragment();
            case SDK_NewCheckoutMainFragment:
                return new JuJiaNewCheckoutMainFramgment();
            case SDK_PayTypeSelectFragment:
                return new JuJiaPayTypeSelectFragment();
            case SDK_SESSION_LoginFragment:
                return new JuJiaLoginFragment();
            default:
                // Every enum value without a case here falls through to null.
                return null;
        }
    }
}
