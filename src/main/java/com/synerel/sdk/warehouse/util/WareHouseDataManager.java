/*
 * Caches the bundled province list after the first successful parse and keeps the user's choice in
 * a private preferences file. getProvinces parses the JSON asset with Gson and stores an
 * unmodifiable copy in a static field, and findByProvince scans that list. saveWareHouse writes
 * four values from one WareHouse in a single commit, and each getter reads one of them back.
 */
package com.synerel.sdk.warehouse.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.base.utils.VSLog;
import com.synerel.sdk.warehouse.WareHouse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 仓库数据：可选省份列表随应用发布（assets/warehouse_provinces.json，按拼音首字母排序），
 * 用户选定的省份和仓库保存在偏好文件中。未选择时各get方法返回null。
 */
public class WareHouseDataManager {

    private static final String PROVINCES_ASSET = "warehouse_provinces.json";
    private static final String PREFERENCE_FILE = "sdk_warehouse";
    private static final String KEY_WAREHOUSE = "warehouse";
    private static final String KEY_AREA_ID = "area_id";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_SHORT_NAME = "short_name";

    /**
     * Stays null until a parse succeeds. It is only touched inside the synchronized getProvinces,
     * which findByProvince also goes through.
     */
    private static List<WareHouse> sProvinces;

    /**
     * 可选的省份列表（只读）
     */
    public static synchronized List<WareHouse> getProvinces(Context context) {
        if (sProvinces == null) {
            List<WareHouse> list = null;
            try {
                InputStream in = context.getAssets().open(PROVINCES_ASSET);
                Reader reader = new InputStreamReader(in, "UTF-8");
                // Gson fills each WareHouse field from the JSON key with the same name and may
                // return null for an empty document.
                list = new Gson().fromJson(reader, new TypeToken<List<WareHouse>>() {
                }.getType());
                reader.close();
            } catch (Exception e) {
                // Any read or parse failure is logged and then treated like a missing list.
                VSLog.error("load " + PROVINCES_ASSET + " failed: " + e);
            }
            if (list == null) {
                // A failure is not cached: an empty list is returned now, and the next call reads
                // the asset again.
                return Collections.emptyList();
            }
            // The list is copied before it is wrapped, so callers get a read-only list that no
            // other code holds.
            sProvinces = Collections.unmodifiableList(new ArrayList<WareHouse>(list));
        }
        return sProvinces;
    }

    /**
     * 按省份全称或简称查找，找不到返回null
     */
    public static WareHouse findByProvince(Context context, String province) {
        if (TextUtils.isEmpty(province)) {
            return null;
        }
        for (WareHouse wareHouse : getProvinces(context)) {
            // The full name and the short name both match, and the scan stops at the first
            // matching entry in list order.
            if (province.equals(wareHouse.province) || province.equals(wareHouse.shortName)) {
                return wareHouse;
            }
        }
        return null;
    }

    public static void saveWareHouse(Context context, WareHouse wareHouse) {
        // All four keys go through one editor and are committed synchronously, so the getters
        // below see them together once this method returns.
        getPreferences(context).edit()
                .putString(KEY_WAREHOUSE, wareHouse.warehouse)
                .putString(KEY_AREA_ID, wareHouse.areaId)
                .putString(KEY_PROVINCE, wareHouse.province)
                .putString(KEY_SHORT_NAME, wareHouse.shortName)
                .commit();
    }

    /** 已选的仓库编码 */
    public static String getWareHouse(Context context) {
        return getPreferences(context).getString(KEY_WAREHOUSE, null);
    }

    /** 已选省份的地区id */
    public static String getAreaId(Context context) {
        return getPreferences(context).getString(KEY_AREA_ID, null);
    }

    /** 已选省份的简称 */
    public static String getShortName(Context context) {
        return getPreferences(context).getString(KEY_SHORT_NAME, null);
    }

    /** 已选省份的全称 */
    public static String geProvinceName(Context context) {
        return getPreferences(context).getString(KEY_PROVINCE, null);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
