/*
 * Returns the Fragment the host registered in FragmentCreator for the given type. If there is
 * none, both pay-type-select enum values fall back to a new PayTypeSelectFragment, and any other
 * type yields null.
 */
package com.synerel.sdk.custom;

import android.support.v4.app.Fragment;

import com.synerel.sdk.pay.ui.fragment.PayTypeSelectFragment;

/**
 * 支付模块Fragment创建：先取FragmentCreator中宿主设置的创建者（如宿主的支付方式Fragment），
 * 没有时使用支付模块的默认实现
 */
public class PayFragmentCreator {

	public static Fragment getFragment(ISDKFragmentCreator.SDKFragmentType sdkFragmentType) {
		Fragment fragment = FragmentCreator.getFragment(sdkFragmentType);
		if (fragment == null) {
			switch (sdkFragmentType) {
			case SDK_PayTypeSelectFragment:
			case SDK_SelectPayTypeFragment:
				fragment = new PayTypeSelectFragment();
				break;
			default:
				break;
			}
		}
		return fragment;
	}
}
