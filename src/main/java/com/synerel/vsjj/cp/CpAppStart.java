/*
 * Fills the static fields of the statistics client's CpConfig with app name, location, area,
 * channel, warehouse, device token and clock offset, then starts CpClient, so enter must run
 * before any reporting relies on those fields. isOPen decides whether stored coordinates are
 * reported or both are zeroed. setTimeDeviation updates the phone-to-server clock offset in
 * CpConfig and also persists it under the same TIME_DEVIATION key that enter reads, so the next
 * launch starts with the last known offset.
 */
package com.synerel.vsjj.cp;

import android.content.Context;
import android.location.LocationManager;

import com.synerel.sdk.cart.CartConfig;
import com.synerel.sdk.statistics.CpClient;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.common.BuildInfo;
import com.synerel.vsjj.data.push.mqtt.Constants;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.utils.LogUtils;

public class CpAppStart {
    public static void enter(Context context) {
        CpConfig.setAppShort(CpBaseDefine.AppName);
        CpConfig.app_name = "weipingjia_android";
        // When neither GPS nor network location is enabled, the coordinates are reported as the
        // string "0" instead of previously stored values.
        if (isOPen(context)) {
            CpConfig.longitude = AppPref.getStringByKey(context, "POSITION_LONGITUDE");
            CpConfig.latitude = AppPref.getStringByKey(context, "POSITION_LATITUDE");
        } else {
            CpConfig.longitude = "0";
            CpConfig.latitude = "0";
        }
        CpConfig.location = WareHouseDataManager.getAreaId(context);
        CpConfig.app_source = BuildInfo.getAppSource();
        CpConfig.campain_id = BuildInfo.getChannelId();
        // The campaign id and the cart's unionMark both receive the channel id, so they always
        // report the same value.
        CartConfig.unionMark = BuildInfo.getChannelId();
        CpConfig.warehouse = WareHouseDataManager.getWareHouse(context);

        AccountHelper.getInstance();
        CpConfig.user_group = "";
        CpConfig.user_class = "";
        CpConfig.active_backstage_wake = CpBaseDefine.ActionMonBackstageWake;
        CpConfig.active_switching_back = CpBaseDefine.ActionMonSwitchingBack;
        CpConfig.device_token = Constants.getPullToken(context, "jujia_android");
        // Reads the offset that setTimeDeviation persisted in an earlier session.
        CpConfig.time_deviation = AppPref.getPreferenValue(BaseApplication.getAppContext(), "TIME_DEVIATION");
        CpClient.start();// 启动cp监视器，需要先对各个字段赋值


    }

    /**
     * Returns true if either the GPS or the network provider is enabled; any exception from the
     * location service, such as a null manager, is logged and yields false.
     */
    public static final boolean isOPen(final Context context) {
        boolean isGPSEnable = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetProviderEnable = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // 是否开启GPS或网络定位
            if (isGPSEnable || isNetProviderEnable) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("fail to get gps infomation");
        }
        return false;
    }

    /**
     * Updates the live config immediately and saves the same value so enter picks it up next time.
     */
    public static final void setTimeDeviation(long timeDeviation) {
        CpConfig.time_deviation = timeDeviation;
        AppPref.addConfigInfo(BaseApplication.getAppContext(), "TIME_DEVIATION", timeDeviation);// 持久化，下次直接拿到手机与服务器时间偏差
    }
}
