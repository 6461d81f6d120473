/*
 * Builds statistics records of type "event" and passes each one to CpClient.add. An instant event
 * goes through trig, which stamps the start with Utils.now and records a zero duration. A timed
 * event is a CpEvent instance: the caller starts it, may set property, status and describe through
 * the static setters (which ignore a null event), and then passes it to end. Both paths meet in
 * record, which skips any event whose name is null and adds the optional keys only when they are
 * set.
 */
package com.synerel.sdk.statistics;

import android.text.TextUtils;

import com.synerel.sdk.base.utils.VSLog;
import com.synerel.sdk.statistics.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件统计。
 * 即时事件：trig(事件名[, 属性JSON])。
 * 有过程的事件：new CpEvent(事件名)，start开始计时，期间可设property/status/describe，end时记录（含耗时）。
 */
public class CpEvent {

    private String mName;
    private String mProperty;
    /**
     * Boxed so that null means no status was set, and record then leaves out the status key.
     */
    private Boolean mStatus;
    private String mDescribe;
    /**
     * Stays 0 until start is called; end then uses the end time as the start, so the duration
     * comes out as 0.
     */
    private long mStartTime;

    public CpEvent(String name) {
        mName = name;
    }

    public static void trig(String name) {
        trig(name, null);
    }

    public static void trig(String name, String property) {
        CpEvent event = new CpEvent(name);
        event.mProperty = property;
        // Start and end are the same instant, so the recorded duration is 0.
        event.mStartTime = Utils.now();
        record(event, event.mStartTime);
    }

    /**
     * 属性为 {"key":"value"} 的即时事件
     */
    public static void trigWithJsonKeyValuePair(String name, String key, String value) {
        // If the JSON put fails, the event is still triggered with a null property, which record
        // leaves out.
        String property = null;
        try {
            property = new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            VSLog.error("trigWithJsonKeyValuePair: " + e);
        }
        trig(name, property);
    }

    /**
     * 把逗号分隔的值转成 {"key":["v1","v2"]}，values为空时数组为空
     */
    public static String JsonKeyArrayValuePairToString(String key, String values) {
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(values)) {
            // String.split keeps empty middle entries but drops trailing ones: "a,,b" gives
            // ["a","","b"], while "a,b," gives ["a","b"].
            for (String value : values.split(",")) {
                array.put(value);
            }
        }
        try {
            return new JSONObject().put(key, array).toString();
        } catch (JSONException e) {
            // On failure the caller gets an empty string, not null.
            return "";
        }
    }

    public static void start(CpEvent event) {
        if (event != null) {
            event.mStartTime = Utils.now();
        }
    }

    public static void property(CpEvent event, String property) {
        if (event != null) {
            event.mProperty = property;
        }
    }

    /**
     * 事件结果：true成功，false失败
     */
    public static void status(CpEvent event, boolean success) {
        if (event != null) {
            event.mStatus = success;
        }
    }

    public static void describe(CpEvent event, String describe) {
        if (event != null) {
            event.mDescribe = describe;
        }
    }

    public static void end(CpEvent event) {
        if (event == null) {
            return;
        }
        long endTime = Utils.now();
        // An event ended without start gets start equal to end instead of a duration measured from
        // 0.
        if (event.mStartTime == 0) {
            event.mStartTime = endTime;
        }
        record(event, endTime);
    }

    private static void record(CpEvent event, long endTime) {
        if (event.mName == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("type", "event");
            record.put("name", event.mName);
            record.put("time", event.mStartTime);
            // Example: started at 1000 and ended at 1500 gives duration 500; both times include
            // CpConfig.time_deviation, so the offset cancels out.
            record.put("duration", endTime - event.mStartTime);
            // An empty property string is left out, the same as null.
            if (!TextUtils.isEmpty(event.mProperty)) {
                record.put("property", event.mProperty);
            }
            if (event.mStatus != null) {
                // true is sent as 1 and false as 0.
                record.put("status", event.mStatus ? 1 : 0);
            }
            if (event.mDescribe != null) {
                record.put("describe", event.mDescribe);
            }
            CpClient.add(record);
        } catch (JSONException e) {
            VSLog.error("CpEvent.record: " + e);
        }
    }
}
