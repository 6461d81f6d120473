/*
 * Process-wide settings held in a lazily created singleton, plus static screen fields. init caches
 * the stored warehouse code and a persistent device token. setScreenInfo fills the static width,
 * height and density that getScreenWidth falls back on. getDeviceToken loads the token on demand
 * if init has not run, and setWareHouse changes only the in-memory copy.
 */
package com.synerel.vsjj.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.synerel.sdk.warehouse.util.WareHouseDataManager;

import java.util.UUID;

/**
 * 应用配置：屏幕信息、仓库、设备标识、接口key。
 * init 在每个进程里都会执行，setScreenInfo 只在主进程（和push页面）里执行。
 */
public class AppConfig {

    public static final String API_KEY = "8a1c5121f7572eecfb024c0c26064cc9";
    public static final String API_SECRET = "3f7677fb057841bdf61e304a3d4e74f7";

    private static final String PREF_DEVICE_TOKEN = "app_device_token";

    /**
     * 库存少于等于此数时，尺码弹出"仅剩N件"的提示
     */
    private static final int PRODUCT_MAX_LEAVE_NUM = 5;

    /**
     * These stay 0 until setScreenInfo runs, so code in a process that never calls it reads 0.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    private static AppConfig instance;

    /**
     * 是否新安装（由启动页根据 IS_NEW_INSTALL 设置）
     */
    public boolean isNewInstall = false;

    private String wareHouse;
    private String deviceToken;

    private AppConfig() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A snapshot of the saved warehouse. Later saves through WareHouseDataManager do not
        // change it unless setWareHouse is called.
        wareHouse = WareHouseDataManager.getWareHouse(app);
        deviceToken = readDeviceToken(app);
    }

    /**
     * 设备标识：第一次生成后保存在本地，之后不变
     */
    private String readDeviceToken(Context context) {
        // The preferences file is named after the package, and mode 0 is MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), 0);
        String token = sp.getString(PREF_DEVICE_TOKEN, "");
        // An empty default means no token was ever generated. A UUID is 36 characters, and
        // removing its four hyphens leaves a 32-character hex token.
        if (token.length() == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the token is saved before it is returned and is the
            // same on the next launch.
            sp.edit().putString(PREF_DEVICE_TOKEN, token).commit();
        }
        return token;
    }

    public static void setScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }

    public static int getScreenWidth(Activity activity) {
        // With no activity, the value cached by setScreenInfo is returned, which is 0 if that
        // never ran. Otherwise the activity's current metrics are returned, and these follow
        // rotation.
        if (activity == null) {
            return screenWidth;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public String getWareHouse() {
        return wareHouse;
    }

    /**
     * Only the in-memory value changes here. Saving it is done through WareHouseDataManager.
     */
    public void setWareHouse(String wareHouse) {
        this.wareHouse = wareHouse;
    }

    public String getDeviceToken() {
        // Covers callers that run before init: the token is read or created through the
        // application instance, and stays null if that instance does not exist yet.
        if (deviceToken == null && BaseApplication.getInstance() != null) {
            deviceToken = readDeviceToken(BaseApplication.getInstance());
        }
        return deviceToken;
    }

    public static String getAPIKEY() {
        return API_KEY;
    }

    public int getProductMaxLeaveNum() {
        return PRODUCT_MAX_LEAVE_NUM;
    }
}
