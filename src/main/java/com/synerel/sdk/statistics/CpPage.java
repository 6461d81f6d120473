/*
 * Builds statistics records of type "page" and passes them to CpClient.add. A CpPage holds a name
 * plus optional property and origin strings, set through static setters that ignore a null page.
 * Each enter call adds a fresh record stamped with Utils.now, so entering the same page twice
 * gives two records.
 */
package com.synerel.sdk.statistics;

import com.synerel.sdk.base.utils.VSLog;
import com.synerel.sdk.statistics.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面统计：new CpPage(页面名)，需要时先用property/setOrigin设置属性和来源（JSON串），再enter记录一次进入。
 */
public class CpPage {

    private String mName;
    private String mProperty;
    private String mOrigin;

    public CpPage(String name) {
        mName = name;
    }

    public static void property(CpPage page, String property) {
        if (page != null) {
            page.mProperty = property;
        }
    }

    public static void setOrigin(String origin, CpPage page) {
        if (page != null) {
            page.mOrigin = origin;
        }
    }

    public static void enter(CpPage page) {
        // A page without a name records nothing.
        if (page == null || page.mName == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("type", "page");
            record.put("name", page.mName);
            record.put("time", Utils.now());
            // Unlike CpEvent, an empty property string is still sent here; only null is left out.
            if (page.mProperty != null) {
                record.put("property", page.mProperty);
            }
            if (page.mOrigin != null) {
                record.put("origin", page.mOrigin);
            }
            CpClient.add(record);
        } catch (JSONException e) {
            VSLog.error("CpPage.enter: " + e);
        }
    }
}
