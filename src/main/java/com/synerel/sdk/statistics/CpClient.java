/*
 * Batches statistics records in a static in-memory queue and uploads them in one request, with a
 * main-looper handler running the timed upload. add and start both call schedule, which posts a
 * single delayed upload only when the client is started, not already scheduled, and the queue is
 * non-empty. flush cancels that post and uploads at once. upload moves the whole queue into a
 * local batch under the class lock, so new records keep queueing, and sUploading allows only one
 * request at a time. A failed batch goes back to the front of the queue, trimmed to the cap.
 */
package com.synerel.sdk.statistics;

import android.os.Handler;
import android.os.Looper;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.VSLog;
import com.synerel.sdk.statistics.config.CpConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计上报：页面和事件记录先进队列，start()之后定时批量上报到 APIConfig.POST_STATISTICS_UPLOAD，
 * 应用切到后台时立即上报；上报失败的记录放回队列下次再发。
 */
public class CpClient {

    /** 有新记录后延迟多久上报 */
    private static final long UPLOAD_DELAY = 10 * 1000;
    /** 队列最多保留的记录数，超出时丢弃最早的 */
    private static final int MAX_RECORDS = 500;

    /**
     * Every access to this list happens under the CpClient.class lock.
     */
    private static final List<JSONObject> sRecords = new ArrayList<JSONObject>();
    /**
     * Bound to the main looper, so the delayed upload runs on the main thread whichever thread
     * called add.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sStarted;
    private static boolean sUploading;
    private static boolean sScheduled;

    private static final Runnable sUploadTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before upload, so a record added during the upload can schedule the next
            // run.
            sScheduled = false;
            upload();
        }
    };

    /**
     * 上报请求的参数：公共信息加上records（JSON数组）
     */
    public static class UploadParam extends BaseParam {
        public String app_name;
        public String app_short;
        public String app_version;
        public String app_source;
        public String campain_id;
        public String warehouse;
        public String location;
        public String longitude;
        public String latitude;
        public String user_group;
        public String user_class;
        public String device_token;
        public String vipruid;
        public String records;
    }

    /**
     * 启动统计，需先给CpConfig各字段赋值
     */
    public static void start() {
        // Records added before start are queued but not scheduled; the schedule call below starts
        // the timer for them.
        synchronized (CpClient.class) {
            sStarted = true;
        }
        schedule();
    }

    static void add(JSONObject record) {
        synchronized (CpClient.class) {
            sRecords.add(record);
            // Trims from the oldest end: with 500 queued, adding one more drops the first record
            // and keeps 500.
            while (sRecords.size() > MAX_RECORDS) {
                sRecords.remove(0);
            }
        }
        schedule();
    }

    private static void schedule() {
        synchronized (CpClient.class) {
            // A second add while a run is pending does not reset the timer, so the delay counts
            // from the first unsent record, not the last.
            if (!sStarted || sScheduled || sRecords.isEmpty()) {
                return;
            }
            sScheduled = true;
        }
        sHandler.postDelayed(sUploadTask, UPLOAD_DELAY);
    }

    /**
     * 立即上报队列中的记录
     */
    static void flush() {
        synchronized (CpClient.class) {
            // Only removes a pending post. If an upload is already in flight, upload below returns
            // early and these records wait for a later trigger.
            if (sScheduled) {
                sHandler.removeCallbacks(sUploadTask);
                sScheduled = false;
            }
        }
        upload();
    }

    private static void upload() {
        final List<JSONObject> sending;
        synchronized (CpClient.class) {
            // Returns without sending if start has not been called, a request is in flight, or the
            // queue is empty; the records stay queued.
            if (!sStarted || sUploading || sRecords.isEmpty()) {
                return;
            }
            // Copying and then clearing inside the lock hands this batch to the request; records
            // added meanwhile go into the emptied queue.
            sending = new ArrayList<JSONObject>(sRecords);
            sRecords.clear();
            sUploading = true;
        }
        JSONArray array = new JSONArray();
        for (JSONObject record : sending) {
            array.put(record);
        }
        UploadParam param = new UploadParam();
        param.app_name = CpConfig.app_name;
        param.app_short = CpConfig.app_short;
        param.app_version = AndroidUtils.getAppVersionName("1.0.0");
        param.app_source = CpConfig.app_source;
        param.campain_id = CpConfig.campain_id;
        param.warehouse = CpConfig.warehouse;
        param.location = CpConfig.location;
        param.longitude = CpConfig.longitude;
        param.latitude = CpConfig.latitude;
        param.user_group = CpConfig.user_group;
        param.user_class = CpConfig.user_class;
        param.device_token = CpConfig.device_token;
        param.vipruid = CpConfig.vipruid;
        // All records travel as one JSON-array string field; two records become "[{...},{...}]".
        param.records = array.toString();
        AQueryCallbackUtil.post(APIConfig.POST_STATISTICS_UPLOAD, param, BaseResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                synchronized (CpClient.class) {
                    sUploading = false;
                }
                // After success, schedule runs again, so anything queued during the request goes
                // out after another delay.
                schedule();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                VSLog.error("statistics upload failed: " + status.getMessage());
                synchronized (CpClient.class) {
                    sUploading = false;
                    // The failed batch goes back ahead of newer records, keeping their order;
                    // trimming then drops the oldest. For example, 400 failed plus 150 new gives
                    // 550, so the first 50 of the failed batch are lost.
                    sRecords.addAll(0, sending);
                    while (sRecords.size() > MAX_RECORDS) {
                        sRecords.remove(0);
                    }
                }
            }
        });
    }
}
