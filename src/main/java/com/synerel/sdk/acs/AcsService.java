/*
 * Opens the customer-service main page in AcsActivity, with no question attached.
 */
package com.synerel.sdk.acs;

import android.content.Context;

import com.synerel.sdk.acs.ui.activity.AcsActivity;
import com.synerel.sdk.custom.ISDKFragmentCreator;

/**
 * 客服模块对外接口
 */
public class AcsService {

    /**
     * 进入客服中心(帮助问题 + 联系客服)
     */
    public static void enterAcsService(Context context) {
        AcsActivity.start(context, ISDKFragmentCreator.SDKFragmentType.SDK_ACS_MAIN, null);
    }
}
