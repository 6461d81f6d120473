/*
 * Static helpers shared across screens: emptiness checks, process and network state queries,
 * version and carrier lookups, conversion between dp, sp and pixels, layout sizing from a design
 * ratio, discount text formatting, and mapping of failures to a toast or a LoadFailView state. The
 * handleException overloads take an arbitrary result object, treat an Exception instance as a
 * failure, and tell the caller through the boolean whether it may go on to use the data.
 */
package com.synerel.vsjj.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.common.exception.ExceptionDefine;
import com.synerel.vsjj.common.exception.NotConnectionException;
import com.synerel.vsjj.common.exception.ServerErrorException;
import com.synerel.vsjj.view.LoadFailView;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 通用工具方法
 */
public final class Utils {

    /**
     * Private constructor, since the class only holds static methods.
     */
    private Utils() {
    }

    /**
     * null、空白字符串、空集合/Map/数组 都算空
     */
    public static boolean isNull(Object o) {
        if (o == null) {
            return true;
        }
        // Strings are trimmed, so "  " is empty; other objects such as Boolean.FALSE or 0 fall
        // through to false.
        if (o instanceof CharSequence) {
            return o.toString().trim().length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        // Covers primitive and object arrays alike through reflection.
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    /**
     * 只判断是否为null（false、0 都算有值）
     */
    public static boolean notNull(Object o) {
        return o != null;
    }

    /**
     * 当前进程是否是主进程（进程名等于包名）
     */
    public static boolean isMainProcess(Context context) {
        String processName = null;
        // This process's pid is looked up among the app's running processes to find its name.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        // 取不到进程名时按主进程处理
        return processName == null || processName.equals(context.getPackageName());
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 应用是否在前台
     */
    public static boolean isRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // True only when a process named exactly like the package reports foreground
            // importance; processes of the app with other names are not considered.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            LogUtils.error("fail to get version name", e);
            return "";
        }
    }

    /**
     * 运营商名称，取不到为null
     */
    public static String getServiceProvider(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            // The SIM operator name is preferred and the network operator name is the fallback
            // when it is blank; blank results and any thrown exception all yield null.
            String name = tm.getSimOperatorName();
            if (isNull(name)) {
                name = tm.getNetworkOperatorName();
            }
            return isNull(name) ? null : name;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * data 是异常时提示用户并返回true；否则返回false
     */
    public static boolean handleException(Context context, Object data) {
        if (!(data instanceof Exception)) {
            return false;
        }
        // A null context suppresses the toast, but the data is still reported as an exception.
        if (context != null) {
            ToastManager.show(context, getExceptionMessage((Exception) data));
        }
        return true;
    }

    /**
     * data 是异常（或null）时显示失败页面并返回true；否则隐藏失败页面返回false
     */
    public static boolean handleException(LoadFailView view, Object data) {
        if (data instanceof Exception) {
            if (view != null) {
                view.showError((Exception) data);
            }
            return true;
        }
        // Null data is treated as an empty result and also counts as handled, so callers must not
        // go on to use it.
        if (data == null) {
            if (view != null) {
                view.showNothing();
            }
            return true;
        }
        // Any other data is a usable result: the fail view is hidden and false tells the caller to
        // proceed.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return false;
    }

    private static String getExceptionMessage(Exception e) {
        if (e instanceof NotConnectionException) {
            return ExceptionDefine.NETWORK_NOTCONNECTION_MSG;
        }
        // A server error's own message is shown only when not blank; every other case, including a
        // blank server message, uses the generic text.
        if (e instanceof ServerErrorException && !isNull(e.getMessage())) {
            return e.getMessage();
        }
        return "数据请求失败";
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 3.3
        // dp at density 3 gives 9.9 + 0.5 = 10.4, so 10 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding, e.g. 45 px at density 3 gives 15 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity so the user's font size setting is included.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 按设计稿比例（width x height）把view设为屏幕宽，高度等比缩放
     */
    public static void setParamsByDensity(View view, Context context, int width, int height) {
        if (view == null) {
            return;
        }
        // AppConfig.screenWidth is used when positive; otherwise the display width is read, which
        // needs a non-null context.
        int screenWidth = AppConfig.screenWidth;
        if (screenWidth <= 0 && context != null) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Multiplication happens before integer division to keep precision, e.g. a 750x300
            // design on a 1080 px screen gives 1080 * 300 / 750 = 432 px; width must be nonzero.
            params = new ViewGroup.LayoutParams(screenWidth, screenWidth * height / width);
        } else {
            // Existing params are reused so fields of a layout-specific subclass, such as margins,
            // are kept.
            params.width = screenWidth;
            params.height = screenWidth * height / width;
        }
        view.setLayoutParams(params);
    }

    /**
     * 折扣显示：0.35 或 3.5 → "3.5折"，已带"折"的原样返回
     */
    public static String decodeDiscount(String discount) {
        if (isNull(discount)) {
            return "";
        }
        String value = discount.trim();
        // Text already containing the discount character is returned trimmed but otherwise
        // unchanged.
        if (value.contains("折")) {
            return value;
        }
        try {
            BigDecimal num = new BigDecimal(value);
            // Values below 1 are read as a fraction of ten, so 0.35 becomes 3.5; values of 1 or
            // more are used as they are.
            if (num.compareTo(BigDecimal.ONE) < 0) {
                num = num.multiply(BigDecimal.TEN);
            }
            // Rounds half up to one decimal and drops a trailing zero, e.g. "0.355" gives 3.6 and
            // "8" gives "8"; toPlainString keeps "10" from turning into "1E+1".
            num = num.setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            return num.toPlainString() + "折";
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
