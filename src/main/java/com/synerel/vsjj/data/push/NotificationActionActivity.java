/*
 * Acts as the landing screen for a tapped push notification. It reads the page type and value from
 * its Intent, picks a target screen, starts that screen marked as coming from a push, and closes
 * itself at once. Home and unknown types go to MainActivity when a task rooted at MainActivity is
 * found, and to SplashActivity otherwise. Product pushes open ProductDetailActivity with the value
 * as the product id.
 */
package com.synerel.vsjj.data.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.SplashActivity;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.product.ProductDetailActivity;

import java.util.List;

public class NotificationActionActivity extends BaseActivity {
    public static final String SPECIAL_DATA = "special_data";
    public static final String TYPE = "type"; // 页面类型
    public static final String VALUE = "value"; // 页面内容
    public static final String PAGE_ACTION = "page_action"; // 页面动作
    public static final String HOME_BACK = "home_back"; // 返回首页关键字
    /**
     * PushNotificationManager.notification puts the message type and push id under these keys, but
     * onCreate reads only TYPE and VALUE.
     */
    public static final String MSG_TYPE = "msg_type";
    public static final String PUSH_ID = "push_id";

    public static final String FROM_PUSH = "from_push";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 来自通知动作
        Intent intent = getIntent();
        // A missing type extra falls back to PUSH_HOME, so an Intent without extras still opens a
        // home screen.
        int type = intent.getIntExtra(TYPE, PushNotificationManager.PUSH_HOME);
        String value = intent.getStringExtra(VALUE);
        Intent pIntent = null;
        boolean isRunning = isRunning(NotificationActionActivity.this);
        // 此方法用于push 运行进程
        AppConfig.getInstance().setScreenInfo(this);
        switch (type) {
            case PushNotificationManager.PUSH_HOME: // 首页
                if (isRunning) {
                    pIntent = new Intent(this, MainActivity.class);
                } else {
                    pIntent = new Intent(this, SplashActivity.class);
                }
                break;

            case PushNotificationManager.PUSH_BRAND: // 品牌
            case PushNotificationManager.PUSH_TOPIC: // 专题
                break;
            case PushNotificationManager.PUSH_PRODUCT_NOW: // 单品
                pIntent = new Intent(this, ProductDetailActivity.class);
                // The push value is passed on unchecked as the product id, so a null value reaches
                // ProductDetailActivity as null.
                pIntent.putExtra("INTENT_PRODUCT_ID", value);
                break;
            default:
                if (isRunning) {
                    pIntent = new Intent(this, MainActivity.class);
                } else {
                    pIntent = new Intent(this, SplashActivity.class);
                }
        }
        // 品牌、专题类型没有目标页面
        if (pIntent != null) {
            pIntent.putExtra(FROM_PUSH, true);
            startActivity(pIntent);
        }

        // Finishing after every branch, brand and topic included, keeps this routing screen off
        // the back stack.
        this.finish();
    }

    public  boolean isRunning(Context context) {
        boolean running = false;
        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String MY_PKG_NAME =getPackageName();
        // At most 40 tasks are scanned. running is true only if some task has its top activity in
        // this package and MainActivity as its base, so an app showing only SplashActivity counts
        // as not running.
        List<RunningTaskInfo> list = am.getRunningTasks(40);
        for (RunningTaskInfo info : list) {
            // top activity and base activity runs in my packge
            if ((MY_PKG_NAME.equals(info.topActivity.getPackageName()))
                    && (info.baseActivity.getClassName().equals("com.synerel.vsjj.ui.MainActivity"))) {
                running = true;
                break;
            }
        }
        return running;
    }
}
