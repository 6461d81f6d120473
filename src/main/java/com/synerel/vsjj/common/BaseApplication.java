/*
 * Application entry point and holder of app-wide state. onCreate publishes the instance for
 * getInstance() and runs initAll, which registers a pay-result receiver in every process but does
 * the rest only in the main process: storage directories, AQuery bitmap limits, restoring the
 * saved user, splash counting, SDK and screen setup, and image loader configuration. Other code
 * then reads userInfo, isShow and the lazily built AppCache from this instance. exitApp broadcasts
 * an exit action and ends the process half a second later.
 */
package com.synerel.vsjj.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.androidquery.callback.BitmapAjaxCallback;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.model.UserInfoModel;
import com.synerel.vsjj.sdk_customize.SDKInit;
import com.synerel.vsjj.utils.FileCacheSetting;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.TimeUtils;
import com.synerel.vsjj.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

public class BaseApplication extends com.synerel.sdk.base.BaseApplication {

    private static BaseApplication instance;
    /**
     * Set by initCacheDir to the ad image folder; stays "" in other processes.
     */
    public static String ACTIVITY_AD_IMAGES_PATH = "";
    public long SERVIER_TIME;

    /**
     * Decided by initSplash at startup: whether the splash shows on this launch.
     */
    public boolean isShow = false;
    public UserInfoModel userInfo = null;
    /**
     * Set only after the main-process check in initAll; clearAll returns early while it is false.
     */
    boolean isMainProcess = false;
    public Bitmap image_placeholder = null;
    private AppCache mAppCache = null;
    PayResultBroadcastReceiver receiver = new PayResultBroadcastReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initAll, because initUser reads through AppPref.getStringByKey, which
        // uses getInstance().
        instance = this;
        initAll();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void initAll() {
        AppConfig.getInstance().init(this);
        // Registered before the main-process check, so pay results are recorded in every process.
        LocalBroadcasts.registerLocalReceiver(receiver, "action_pay_result");
        if (!Utils.isMainProcess(BaseApplication.this)) {
            return;
        }
        //主进程
        isMainProcess = true;
        initCacheDir();
        initCache();
        initAquery();
        initUser();
        initSplash();
        SDKInit.init();
        AppConfig.setScreenInfo(this);

        // Image loading through ImageLoaderUtils works only after this has run, which happens only
        // in the main process.
        ImageLoaderUtils.init(this);
    }

    private void initAquery() {
        // maxMemory is in bytes; a twelfth of it becomes the max pixel limit, with a floor of
        // 1,000,000. E.g. 268435456 / 12 = 22369621 is used as is, while 8388608 / 12 = 699050 is
        // raised to 1,000,000.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();

        int imageWidht = memoryCacheSize / 12;

        BitmapAjaxCallback.setCacheLimit(60);// 图片对象缓存数目
        // Default cap of 960 * 640 = 614400 pixels per image.
        BitmapAjaxCallback.setPixelLimit(960 * 640);// 图片像素=960*640

        if (imageWidht < 1000000) {// imageWidht单位是字节 小于1M就错了。直接给1M
            BitmapAjaxCallback.setMaxPixelLimit(1000000);
        } else {
            BitmapAjaxCallback.setMaxPixelLimit(imageWidht);
        }

    }


    public void initNetWork() {

    }

    public void initCache() {
    }

    /**
     * 初始化缓存目录， 如果有sd卡，就放在sd卡中
     */
    public void initCacheDir() {
        File cacheDir = null;
        // With external storage mounted the folder is <external root>/vipshop/images; otherwise
        // the app's internal cache dir is used.
        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {// SD卡可用
            String SD_PATH = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            cacheDir = new File(SD_PATH, AppDefine.imagesPath);
        } else {
            cacheDir = getCacheDir();
        }

        if (!cacheDir.exists()) {
            if (cacheDir.getParentFile() != null) {
                if (!cacheDir.getParentFile().exists()) {

                    cacheDir.getParentFile().mkdirs();
                }
            }
            cacheDir.mkdirs();

        }

        // The ad subfolder is cacheDir/activity; File(parent, child) treats the leading slash of
        // the child as a separator.
        File activityAd_imagesPath = new File(cacheDir,
                AppDefine.activityImagesPath);
        if (!activityAd_imagesPath.exists()) {
            activityAd_imagesPath.mkdirs();
        }
        ACTIVITY_AD_IMAGES_PATH = new File(cacheDir,
                AppDefine.activityImagesPath).getPath();
        FileCacheSetting.getInstance().init();
    }

    public void clearAll() {

        if (!isMainProcess) {
            return;
        }
    }

    @Override
    public void onTerminate() {
        clearAll();
        super.onTerminate();
    }

    public void exitApp() {
        clearAll();
        Intent intent = new Intent(AppDefine.INTENT_ACTION_EXIT_APP);
        sendBroadcast(intent);

        // The 500 ms delay gives receivers of the exit broadcast time to run before System.exit
        // ends the process.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                System.exit(0);
                System.gc();
                ActivityManager am = (ActivityManager) BaseApplication.this.getSystemService("activity");
                am.killBackgroundProcesses(BaseApplication.this.getPackageName());
            }
        }, 500);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees AQuery's in-memory bitmaps; the image loader's caches are left alone.
        BitmapAjaxCallback.clearCache();
    }

    private void initUser() {
        // 从缓存里面获取用户信息
        String userJson = AppPref.getStringByKey(this, AppPref.USER_JSON_STRING);

        // An empty or missing entry leaves userInfo unchanged, which is null at startup.
        if (!TextUtils.isEmpty(userJson)) {

            userInfo = (UserInfoModel) JsonUtils.parseJson2Obj(userJson, UserInfoModel.class);
        }
    }

    /**
     * SPLASH_NUM counts splash showings and LAST_TIME holds the previous launch time; both are
     * rewritten on every launch. When the last launch's isYeaterday value is not -1 but the
     * current one is -1, the count restarts at 1 and the splash shows. When the last value is -1,
     * the splash shows until the count reaches 3: counts 0, 1 and 2 show and become 1, 2 and 3,
     * and 3 hides. Any other case hides it. On ParseException isShow keeps its value and the count
     * is saved unchanged.
     */
    private void initSplash() {
        // 使用SP记录启动页显示次数和上次启动时间
        int showNum = AppPref.getIntegerValue(this, AppPref.SPLASH_NUM);
        try {
            int lastD = TimeUtils.isYeaterday(AppPref.getPreferenValue(this, AppPref.LAST_TIME));
            int nowD = TimeUtils.isYeaterday(new Date().getTime());
            if (lastD != -1 && nowD == -1) {
                showNum = 1;
                isShow = true;
            } else if (lastD == -1) {
                if (showNum < 3) {
                    isShow = true;
                    showNum++;
                } else {
                    isShow = false;
                }
            } else {
                isShow = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AppPref.addConfigInfo(this, AppPref.SPLASH_NUM, showNum);
        //保存当前时间
        AppPref.addConfigInfo(this, AppPref.LAST_TIME, new Date().getTime());

    }

    public void clearUser() {
        // Clears only the in-memory copy; getUserInfo reloads it from the stored JSON unless that
        // entry is removed too.
        userInfo = null;
    }

    public AppCache getAppCache() {
        // Created on first request and then reused for the life of the process.
        if (mAppCache == null) {
            mAppCache = new AppCache();
        }
        return mAppCache;
    }

    /**
     * 获取用户实体,如果实体为空，则重新从缓存中初始化
     *
     * @return userInfo
     */
    public UserInfoModel getUserInfo() {
        if (Utils.isNull(userInfo)) {
            initUser();
        }
        return userInfo;
    }

    class PayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pay_result".equals(action)) {
                // A missing code defaults to 300 and counts as failure; only 100 is success. The
                // message is quoted as a JSON string, so a null message becomes "null" and a"b
                // becomes "a\"b".
                int resultCode = intent.getIntExtra("pay_result_code", 300);
                String msg = intent.getStringExtra("pay_result_msg");
                CpPage page = null;
                if (resultCode == 100) {
                    page = new CpPage(CpPageDefine.PagePaySuccess);
                    CpPage.enter(page);
                } else {
                    page = new CpPage(CpPageDefine.PagePayFail);
                    CpPage.property(page, "{\"pay_failure_reason\":" + JSONObject.quote(String.valueOf(msg)) + "}");
                    CpPage.enter(page);
                }


            }
        }

    }


}
