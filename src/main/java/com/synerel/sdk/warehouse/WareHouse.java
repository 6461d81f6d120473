/*
 * A plain data row parsed from the bundled province list, with Gson filling each field from the
 * JSON key of the same name. getWareHouseKey only returns the value that WareHouseDataManager has
 * stored.
 */
package com.synerel.sdk.warehouse;

import android.content.Context;

import com.synerel.sdk.warehouse.util.WareHouseDataManager;

/**
 * 一个可选的省份及其对应的仓库（数据见 assets/warehouse_provinces.json）。
 * getWareHouseKey取用户已选的仓库，未选时为null。
 */
public class WareHouse {
    /** 省份全称，如"广东省" */
    public String province;
    /** 省份简称，如"广东" */
    public String shortName;
    /** 省份地区id */
    public String areaId;
    /** 仓库编码，如"VIP_NH" */
    public String warehouse;
    /** 拼音首字母，列表按它排序分组 */
    public String letter;

    public static String getWareHouseKey(Context context) {
        return WareHouseDataManager.getWareHouse(context);
    }
}
