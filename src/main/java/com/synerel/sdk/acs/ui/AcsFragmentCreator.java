/*
 * Resolves the fragment for a customer-service page type. The host's FragmentCreator is asked
 * first, and only a null answer falls back to one of the three built-in fragments.
 */
package com.synerel.sdk.acs.ui;

import android.support.v4.app.Fragment;

import com.synerel.sdk.acs.ui.fragment.AcsMainFragment;
import com.synerel.sdk.acs.ui.fragment.AcsQuestionDetailFragment;
import com.synerel.sdk.acs.ui.fragment.AcsQuestionListFragment;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;

/**
 * 客服模块Fragment创建: 先取宿主设置的创建者, 没有时使用客服模块的默认实现
 */
public class AcsFragmentCreator {

    public static Fragment getFragment(ISDKFragmentCreator.SDKFragmentType sdkFragmentType) {
        // A fragment supplied by the host replaces the built-in one for that type entirely.
        Fragment fragment = FragmentCreator.getFragment(sdkFragmentType);
        if (fragment == null) {
            switch (sdkFragmentType) {
                case SDK_ACS_MAIN:
                    fragment = new AcsMainFragment();
                    break;
                case SDK_ACS_QUESTION_LIST:
                    fragment = new AcsQuestionListFragment();
                    break;
                case SDK_ACS_QUESTION_DETAIL:
                    fragment = new AcsQuestionDetailFragment();
                    break;
                // Any other type with no host fragment gives null.
                default:
                    break;
            }
        }
        return fragment;
    }
}
