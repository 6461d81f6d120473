/*
 * Holds the MQTT host taken from BaseDomain and derives the push token for this device.
 * getPullToken hashes AppConfig's device token joined with the app name and keeps the first 20
 * characters of the sum.
 */
package com.synerel.vsjj.data.push.mqtt;

import android.content.Context;

import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.data.common.BaseDomain;
import com.synerel.vsjj.utils.EnctryptUtils;

/**
 * MQTT 推送常量
 */
public class Constants {

    public static final String MQTT_HOST = BaseDomain.MQTT_SERVICE;

    /**
     * 本设备的推送标识：由设备标识和应用名算出，同一设备同一应用名每次相同。
     * 既作MQTT的clientId，也作注册push时的device_token（MQTT 3.1 的clientId不超过23位）
     */
    public static String getPullToken(Context context, String appName) {
        String deviceToken = AppConfig.getInstance().getDeviceToken();
        String sum = EnctryptUtils.makeMd5Sum((deviceToken + appName).getBytes());
        return sum.substring(0, 20);
    }
}
