/*
 * Reads and writes single values in the SharedPreferences file named after the app's package,
 * opened in private mode (0). Each method reopens that file into the shared static mShareConfig
 * before use, so no setup call is needed, but getStringByKey goes through
 * BaseApplication.getInstance() and so works only after the application's onCreate. Writes use
 * commit(), which blocks until the value is stored; missing keys read back as "", 0 or false.
 * setProvinceId also copies the value into the statistics config.
 */
package com.synerel.vsjj.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.vsjj.utils.Utils;

public class AppPref {
	/**
	 * Reassigned by every method; it only holds the most recently opened preferences.
	 */
	private static SharedPreferences mShareConfig = null;

	private static Gson gson=new Gson();

	private static final String vipshop_province_id = "vipshop_province_id";
	private static final String CACHE_TIME = "cache_time";
	public static final String WAREHOUSE_JSON = "warehouse_new_json";
	public static final String WARE_KEY ="warename";
	public static final String POSITION_LATITUDE = "POSITION_LATITUDE";
	public static final String POSITION_LONGITUDE = "POSITION_LONGITUDE";
	public static final String KEY_PUSH_SWITC = "push_switch";

	public static final String BABY_BIND = "baby_bind";
	public static final String NOT_FIRST_FEATURE_IMG_TUTORIAL="FIRST_FEATURE_IMG_TUTORIAL";
	public static final String NOT_FIRST_SITUATION_TUTORIAL="FIRST_SITUATION_TUTORIAL";
	public static final String NOT_FIRST_CART_TUTORIAL="FIRST_CART_TUTORIAL";
	public static final String USER_JSON_STRING = "userInfo";

	public static final String SPLASH_NUM = "SPLASH_NUM";
	public static final String LAST_TIME = "LAST_TIME";
	public static final String IS_NEW_INSTALL="IS_NEW_INSTALL";
	public static final String TIME_DEVIATION="TIME_DEVIATION";
	public static final String ACTIVITY_AD_JSON = "activity.ad.json";

	public static void setProvinceId(Context context, String proviceId) {

		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);

		if (Utils.notNull(mShareConfig)) {
			Editor edit = mShareConfig.edit();
			edit.putString(vipshop_province_id, proviceId);
			edit.commit();
		}
		// The statistics location is updated even when the preference write is skipped.
		CpConfig.location = proviceId;
	}

	public static String getProvinceId(Context context) {

		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		if (Utils.notNull(mShareConfig))
			return mShareConfig.getString(vipshop_province_id, "");
		else
			return "";

	}

	/**
	 * 把gson的字符串写进sp
	 * 
	 * @param context
	 * @param key
	 * @param gsonInfo
	 */
	public static void addConfigInfo(Context context, String key,
			String gsonInfo) {
		// Values rejected by Utils.isNull are not written, leaving any earlier value in place. Key
		// and value are trimmed, so a key " a " is stored as "a" and readers must use the trimmed
		// key.
		if (Utils.isNull(gsonInfo)) {
			return;
		}
		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		Editor conEdit = mShareConfig.edit();
		conEdit.putString(key.trim(), gsonInfo.trim());
		conEdit.commit();

	}

	/**
	 * Same as addConfigInfo(Context, String, Long); both store a long that getPreferenValue reads
	 * back.
	 */
	public static void addConfigLongInfo(Context context, String key, Long times) {
		if (!Utils.notNull(times)) {
			return;
		}
		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		Editor conEdit = mShareConfig.edit();
		conEdit.putLong(key, times);
		conEdit.commit();

	}

	public static void addConfigInfo(Context context, String key, boolean open) {
		if (!Utils.notNull(open)) {
			return;
		}
		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		Editor conEdit = mShareConfig.edit();
		conEdit.putBoolean(key, open);
		conEdit.commit();

	}
	
	public static void addConfigInfo(Context context, String key, Long times) {
		if (!Utils.notNull(times)) {
			return;
		}
		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		Editor conEdit = mShareConfig.edit();
		conEdit.putLong(key, times);
		conEdit.commit();

	}
	
	/**
	 * Stores ints such as the splash count; a primitive long argument cannot narrow to int and
	 * resolves to the Long overload instead, as the launch time in BaseApplication does.
	 */
	public static void addConfigInfo(Context context, String key, int num) {
		if (!Utils.notNull(num)) {
			return;
		}
		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		Editor conEdit = mShareConfig.edit();
		conEdit.putInt(key, num);
		conEdit.commit();

	}

	/**
	 * The context argument is ignored; the file is opened through the application singleton, and a
	 * missing key returns "".
	 */
	public static String getStringByKey(Context context, String key) {
		String gsonInfo = null;
		mShareConfig = BaseApplication.getInstance().getSharedPreferences(BaseApplication.getInstance().getPackageName(), 0);
		if (mShareConfig != null) {
			gsonInfo = mShareConfig.getString(key, "");
		}
		return gsonInfo;
	}
	
	
	public static String getStringByKey(String key) {
		String gsonInfo = null;
		mShareConfig = BaseApplication.getInstance().getSharedPreferences(BaseApplication.getInstance().getPackageName(), 0);
		if (mShareConfig != null) {
			gsonInfo = mShareConfig.getString(key, "");
		}
		return gsonInfo;
	}

	/**
	 * Returns null when Utils.notNull rejects the key, otherwise the stored long, or 0 when
	 * absent, e.g. LAST_TIME on first launch.
	 */
	public static Long getPreferenValue(Context context, String Key) {
		Long time = null;
		if (Utils.notNull(Key)) {
			mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
			if (mShareConfig != null) {
				time = mShareConfig.getLong(Key, 0);
			}
		}
		return time;
	}

	public static int getIntegerValue(Context context, String Key) {
		int value = 0;
		if (Utils.notNull(Key)) {
			mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
			if (mShareConfig != null) {
				value = mShareConfig.getInt(Key, 0);
			}
		}
		return value;
	}

	public static boolean getBooleanByKey(Context context, String Key) {
		boolean data = false;
		if (Utils.notNull(Key)) {
			mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
			if (mShareConfig != null) {
				data = mShareConfig.getBoolean(Key, false);
			}
		}
		return data;
	}

	/**
	 * Returns commit()'s result: true once the removal is written to storage.
	 */
	public static boolean remove(Context context, String key) {
		boolean success = true;
		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		Editor mEditor = mShareConfig.edit();
		mEditor.remove(key);
		success = mEditor.commit();
		return success;
	}
	
	/**
	 * 保存图片广告数据Json
	 */
	public static void saveActivityAdInfo(Context context, String actJson) {
		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		if (Utils.notNull(mShareConfig)) {
			Editor edit = mShareConfig.edit();
			edit.putString(ACTIVITY_AD_JSON, actJson);
			edit.commit();
		}
	}

	/**
	 * 获取图片广告数据Json
	 */
	public static String getActivityAdInfo(Context context) {
		mShareConfig = context.getSharedPreferences(context.getPackageName(), 0);
		if (Utils.notNull(mShareConfig))
			return mShareConfig.getString(ACTIVITY_AD_JSON, "");
		else
			return "";
	}
}
