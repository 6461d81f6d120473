/*
 * Builds ad-slot requests against two endpoints and parses each reply into a list of
 * AdvertisementItem. Each request carries the screen resolution and the app name, plus optional
 * parameters: warehouse for the banner lookup, and login token, service provider, zone and version
 * for the home page. Both methods cast the inherited mContext to Activity, so the Context given to
 * the constructor must be an Activity or a ClassCastException is thrown.
 */
package com.synerel.vsjj.data.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.AdvertisementItem;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.Utils;

import java.util.ArrayList;

/**
 * 
 * @note 获取广告栏信息api
 *
 */
public class AdvertisementAPI extends BaseHttpClient{

	public AdvertisementAPI(Context context) {
		super(context);
	}
	
	/**
	 * 根据品牌banner的Id获取广告栏详细信息
	 * 
	 * @param bannerIds
	 * @return
	 * @throws Exception
	 */
	public ArrayList<AdvertisementItem> getADsByBannerId(String bannerIds) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/brand/adByBannerId");

		// Resolution is sent as width x height, so a 1080 by 1920 screen gives "1080x1920". The
		// width comes from the Activity and the height from the static AppConfig field.
		int width = AppConfig.getScreenWidth((Activity) mContext);
		int heigh = AppConfig.screenHeight;
		urlGen.addStringParam("appName", "vsjj_android");
		urlGen.addStringParam("resolution", width + "x" + heigh);
		// warehouse is sent only when Utils.isNull finds a value; otherwise the parameter is left
		// off the request.
		if (!Utils.isNull(AppConfig.getInstance().getWareHouse())) {
			urlGen.addStringParam("warehouse", AppConfig.getInstance().getWareHouse());
		}
		urlGen.addStringParam("bannerId", bannerIds);

		String data = doGet(urlGen);
		String jsonString = getString(data, "data");

		return JsonUtils.parseJson2List(jsonString, AdvertisementItem.class);
	}
	
	/**
	 * 获取应用首页广告栏
	 * @param zoneId 广告位类型
	 * 
	 * @return
	 * @throws Exception
	 */
	public ArrayList<AdvertisementItem> getFirstPageAD(String zoneId) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/brand/ad");

		int width = AppConfig.getScreenWidth((Activity) mContext);
		int heigh = AppConfig.screenHeight;
		urlGen.addStringParam("resolution", width + "x" + heigh);
		urlGen.addStringParam("appName", "vsjj_android");
		// The userToken is attached only for a logged-in account, so anonymous requests go out
		// without it.
		if(AccountHelper.getInstance().isLogin())
			urlGen.addStringParam("userToken", AccountHelper.getInstance().getUserInfo().userToken);
		if (!Utils.isNull(Utils.getServiceProvider(mContext))) {
			urlGen.addStringParam("serviceProvider", Utils
					.getServiceProvider(mContext));
		}
		// TextUtils.isEmpty is true for both null and "", so either one leaves zoneId off the
		// request.
		if(!TextUtils.isEmpty(zoneId))
			urlGen.addStringParam("zoneId", zoneId);
		urlGen.addStringParam("version", Utils.getVersionName(mContext));
		
		String data = doGet(urlGen);
		String jsonString = getString(data);

		return JsonUtils.parseJson2List(jsonString, AdvertisementItem.class);
	}

}
