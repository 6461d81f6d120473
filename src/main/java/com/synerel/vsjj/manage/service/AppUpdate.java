/*
 * Compares the server's version with the installed one and shows an update prompt. check fetches
 * the version info through DataService, compares it with the local version name using
 * compareVersion, and returns the model only when the server's version is newer. showUpdateDialog
 * builds a dialog, so it needs the UI thread; its confirm button opens the model's download URL.
 */
package com.synerel.vsjj.manage.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.synerel.vsjj.R;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.VersionModel;
import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.CustomDialogBuilder;

/**
 * 版本检查
 */
public class AppUpdate {

    /**
     * 在工作线程中调用。服务端版本比当前版本新时返回版本信息，否则返回null
     */
    public static VersionModel check(Context context) throws Exception {
        VersionModel model = DataService.getInstance(context).getVersionInfo();
        // No version info, or no version string, means there is no update.
        if (model == null || Utils.isNull(model.version)) {
            return null;
        }
        String current = Utils.getVersionName(context);
        LogUtils.info("version: local " + current + ", server " + model.version);
        // Only a strictly newer version counts. An equal one, for example server 2.0 against local
        // 2, returns null.
        if (compareVersion(model.version, current) > 0) {
            return model;
        }
        return null;
    }

    /**
     * 提示更新：确定打开下载地址；强制更新（upgrade==1）时只有确定按钮且不能取消
     */
    public static void showUpdateDialog(final Activity activity, final VersionModel model) {
        // A finishing activity is skipped because showing a dialog on it may fail.
        if (activity == null || model == null || activity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener download = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a URL, the confirm button does nothing more.
                if (Utils.isNull(model.url)) {
                    return;
                }
                try {
                    // Opens the URL in whatever app handles ACTION_VIEW. If no app can, the
                    // exception is caught and logged.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.url)));
                } catch (Exception e) {
                    LogUtils.error("fail to open " + model.url, e);
                }
            }
        };
        CustomDialogBuilder builder = new CustomDialogBuilder(activity).text(model.detail);
        if (model.upgrade == 1) {
            builder.midBtn(R.string.button_comfirm, download).canclable(false);
        } else {
            builder.leftBtn(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).rightBtn(R.string.button_comfirm, download);
        }
        builder.build().show();
    }

    /**
     * 按"."分段逐段比较数字：v1 > v2 返回正数
     */
    static int compareVersion(String v1, String v2) {
        // A missing local version counts as older, so any server version is treated as newer.
        if (v2 == null) {
            return 1;
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        // Missing trailing segments count as 0, so 1.2 compared with 1.2.0 gives 0.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                // Returns the difference at the first unequal segment. For 1.10 against 1.9 this
                // is 10 - 9 = 1, so segments compare as numbers, not as text.
                return x - y;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Every non-digit is removed, so 3-beta reads as 3. An empty result, or a number
            // beyond int range, throws and reads as 0.
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
