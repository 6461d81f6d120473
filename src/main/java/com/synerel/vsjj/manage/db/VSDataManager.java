/*
 * Reads and writes the warehouse, area id and province name kept in vipshopTbl through VSDatabase.
 * Each static synchronized method locks VSDataManager.class and opens and closes its own
 * VSDatabase. The getters walk every row and keep the value from the last one, returning null when
 * the table is empty or the read throws.
 */
package com.synerel.vsjj.manage.db;

import android.content.Context;
import android.database.Cursor;

import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.StringHelper;
import com.synerel.vsjj.utils.Utils;

public class VSDataManager {
	/**获取省域名称
	 * @param context
	 * @return
	 */
	public static synchronized String geProvinceName(Context context) {
		String pname = null;
		VSDatabase database = null;
		Cursor cursor = null;
		try {
			database = new VSDatabase(context);
			database.open();
			cursor = database.getAll();
			if (!Utils.isNull(cursor) && cursor.moveToFirst()) {
				do {
					// Index 3 is provincename in getAll's projection order (_id, warehouse,
					// area_id, provincename).
					pname = cursor.getString(3);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pname;
	}

	public static synchronized String getWareHouse(Context context) {
		String warehouse = null;
		VSDatabase database = null;
		Cursor cursor = null;
		try {
			database = new VSDatabase(context);
			database.open();
			cursor = database.getAll();
			if (!Utils.isNull(cursor) && cursor.moveToFirst()) {
				do {
					// Index 1 is the warehouse column in getAll's projection.
					warehouse = cursor.getString(1);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return warehouse;
	}
	
	public static synchronized String getAreaId(Context context) {
		String areaId = null;
		VSDatabase database = null;
		Cursor cursor = null;
		try {
			database = new VSDatabase(context);
			database.open();
			cursor = database.getAll();
			if (!Utils.isNull(cursor) && cursor.moveToFirst()) {
				do {
					// Index 2 is the area_id column in getAll's projection.
					areaId = cursor.getString(2);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return areaId;
	}

	/**
	 * params holds the warehouse, then an optional area id, then an optional province name.
	 * params[0] is read outside the try, so an empty array throws to the caller.
	 */
	public static synchronized void updateWareHouse(Context context,
			String... params) {

		VSDatabase database = null;

		String warehouse = params[0];
		String areaId = "";
		String provinceName = null;
		if (params.length > 1) {
			areaId = params[1];
			// The area id is cut to its first six characters, e.g. "44030512" becomes "440305".
			if (areaId.length() > 6) {
				areaId = areaId.substring(0, 6);
			}
			if (params.length > 2) {
				provinceName = params[2];
			}
		}
		try {
			if (warehouse != null)
				warehouse = warehouse.trim();
			// The nested call works because the monitor is reentrant for the same thread; it opens
			// a second VSDatabase of its own.
			if (provinceName == null)
				provinceName = geProvinceName(context);
			if (provinceName == null)
				provinceName = "";
            database = new VSDatabase(context);
			database.open();
			// A null result means no row was read, so a row is inserted; otherwise every row is
			// updated.
			if (getWareHouse(context)==null) {
				database.insert(warehouse, provinceName, areaId);
			} else {
				boolean bl;
				// A blank area id leaves the stored area_id unchanged.
				if(StringHelper.isBlank(areaId)){
					bl = database.update(warehouse, provinceName);
				}else{
					bl = database.update(warehouse, provinceName, areaId);
				}
				if (bl)  LogUtils.info("=========已改变分仓:" + warehouse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(database!=null)database.close();
		}
	}
}
