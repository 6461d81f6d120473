/*
 * Gives the SDK its host-app behaviour by overriding the default support hooks. These cover
 * navigation to product detail, home and warehouse selection, the shared progress dialog and
 * toasts. They also supply the device token, warehouse, channel and source values read from the
 * app's config and build info. Tips and errors both go through the same toast call, so the user
 * sees them the same way.
 */
package com.synerel.vsjj.sdk_customize;

import android.app.Activity;
import android.content.Context;

import com.synerel.sdk.custom.DefaultSDKSupport;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.common.BuildInfo;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.SimpleProgressDialog;

/**
 * SDK 使用的宿主功能：商品详情、首页、选仓、加载框、提示、设备/仓库/渠道信息
 */
public class JuJiaSDKSupport extends DefaultSDKSupport {

    @Override
    public void showProductDetail(Context context, String productId) {
        // The false and -1 arguments are fixed for every product opened from the SDK.
        ActivityHelper.startProductDetail(context, productId, false, -1);
    }

    @Override
    public void goHome(Context context) {
        ActivityHelper.goToHome(context);
    }

    @Override
    public void showProgress(Context context) {
        SimpleProgressDialog.show(context);
    }

    @Override
    public void hideProgress(Context context) {
        // Dismiss takes no context, so the one shared progress dialog closes no matter which
        // context showed it.
        SimpleProgressDialog.dismiss();
    }

    @Override
    public void showTip(Context context, String info) {
        ToastManager.show(context, info);
    }

    @Override
    public void showError(Context context, String info) {
        ToastManager.show(context, info);
    }

    @Override
    public String getDeviceToken() {
        return AppConfig.getInstance().getDeviceToken();
    }

    @Override
    public String getWarehouse() {
        String wareHouse = AppConfig.getInstance().getWareHouse();
        // When Utils.isNull reports the configured warehouse as empty, the SDK's default value is
        // used instead.
        return Utils.isNull(wareHouse) ? super.getWarehouse() : wareHouse;
    }

    @Override
    public String getVipChannel() {
        return BuildInfo.getChannelId();
    }

    @Override
    public String getSource() {
        return BuildInfo.getAppSource();
    }

    @Override
    public void goResetCity(Context context) {
        // Warehouse selection needs an Activity to start from, so a non-Activity context, such as
        // an application context, makes this a no-op.
        if (context instanceof Activity) {
            ActivityHelper.jumpWareHouseActivity((Activity) context, false);
        }
    }
}
