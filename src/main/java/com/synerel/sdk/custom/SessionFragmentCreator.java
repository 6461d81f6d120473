/*
 * Resolves a session-module Fragment by first asking FragmentCreator for a host-registered one.
 * Only when that returns null does it create a default instance for the matching one of five
 * session types.
 */
package com.synerel.sdk.custom;

import android.support.v4.app.Fragment;

import com.synerel.sdk.session.ui.fragment.FindPWDFragment;
import com.synerel.sdk.session.ui.fragment.LoginFragment;
import com.synerel.sdk.session.ui.fragment.MobileRegVerificationFragment;
import com.synerel.sdk.session.ui.fragment.MobileRegisterFragment;
import com.synerel.sdk.session.ui.fragment.RegisterFragment;

/**
 * 登录注册模块Fragment创建：先取FragmentCreator中宿主设置的创建者，没有时使用登录注册模块的默认实现
 */
public class SessionFragmentCreator {

	public static Fragment getFragment(ISDKFragmentCreator.SDKFragmentType sdkFragmentType) {
		Fragment fragment = FragmentCreator.getFragment(sdkFragmentType);
		if (fragment == null) {
			// Each call builds a fresh instance. A type outside these five cases leaves fragment
			// null, so callers must handle a null result.
			switch (sdkFragmentType) {
			case SDK_SESSION_LoginFragment:
				fragment = new LoginFragment();
				break;
			case SDK_SESSION_RegisterFragment:
				fragment = new RegisterFragment();
				break;
			case SDK_SESSION_MobileRegisterFragment:
				fragment = new MobileRegisterFragment();
				break;
			case SDK_SESSION_MobileRegVerificationFragment:
				fragment = new MobileRegVerificationFragment();
				break;
			case SDK_SESSION_FindPWDFragment:
				fragment = new FindPWDFragment();
				break;
			default:
				break;
			}
		}
		return fragment;
	}
}
