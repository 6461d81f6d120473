/*
 * Holds app-wide constants: storage subpaths, help and download keys, network result codes,
 * message codes, advertisement slot ids, listing tab indices and banner pixel sizes; none of it
 * carries logic.
 */
package com.synerel.vsjj.common;

public class AppDefine {
	/**
	 * BaseApplication.initCacheDir creates this under the external storage root (or uses the
	 * internal cache dir instead), and activityImagesPath becomes a subfolder of that directory.
	 */
	public static String imagesPath = "/vipshop/images";
	public static String activityImagesPath = "/activity";
	
	public static int BAG_288 = 288;
	public static boolean ENABLE_IMAGE_SERVER = true;
	
	public static final String HELP_HOME = "help_home";
	public static final String HELP_ORDER = "help_order";
	public static String APK_DOWN = "apkdown";

	/**
	 * Result codes: 0 is success, while 1 to 3 tell connection, service and network failures
	 * apart.
	 */
	public static final int FAIL_CONNECTION = 1;
	public static final int FAIL_SERVICE = 2;
	public static final int FAIL_NETWORK = 3;
	public static final int SUCCESS = 0;

	public static final String INTENT_ACTION_EXIT_APP = "com.vipshop.vsjj.exitapp";

	public static final int ORDERS_NUM = 100;
	public static final int ORDERS_ALL_NUM = 50;

	public static final String LODING="LODING_2.4";


	public static final int UPDATE_ACTIVITY_FINISH = 1234;
	public static final int UPDATE_APP = 1235;
	
	public static final int LOADING = -1;
	public static final int NOT_SELLING=133; //已结束

	public static final int POSITION_UNSET = -99;
	
	/**
	 * Advertisement slot ids are kept as strings, so compare them with equals, not as numbers.
	 */
	public static final String ADV_HOME_ID = "101";
	public static final String ADV_CHANNEL_ID = "69";
	public static final String ADV_BEAUTY_ID = "71";
	public static final String ADV_START_ID = "70";
	public static final String ADV_PAYSUCCESS_ID = "92";
	public static final String ADV_PAYSUCCESS_SEC_ID = "115";
	public static final String ADV_SETTING_ID = "96";
	public static final String ADV_FAVOR_NO_PORDUCT_ID = "105";
	public static final String ADV_FAVORS_HAS_PRODUCT_ID = "106";
	
	/**
	 * Consecutive tab indices from 0 to 5.
	 */
	public static final int NEW_CONNECTION_NAVIGATOR = 0;
	public static final int NEW_CONNECTION_TODAY = 1;
	public static final int NEW_CONNECTION_YESTERDAY = 2;
	public static final int NEW_CONNECTION_HOT = 3;
	public static final int NEW_CONNECTION_LAST = 4;
	public static final int NEW_CONNECTION_PREVIEW = 5;

	
	/**
	 * 640 x 200 gives a 3.2 : 1 banner; the home slot is 1096 x 880.
	 */
	public static final int ADV_WIDTH = 640;
	public static final int ADV_HEIGHT = 200;
	public static final int ADV_HOME_WIDTH = 1096;
	public static final int ADV_HOME_HEIGHT = 880;
	
	/**
	 * 提前支付时间限制
	 */
	public static final long PREPAY_TIME_LIMIT = 1800;
}
