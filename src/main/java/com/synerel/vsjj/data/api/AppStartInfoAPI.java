/*
 * Requests the server's current time and returns the "data" field of the JSON reply as a string.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.utils.LogUtils;

import org.json.JSONObject;

/**
 * 
 * @note 当前API主要用来获取服务器时间
 *
 */
public class AppStartInfoAPI extends BaseHttpClient {

	public AppStartInfoAPI(Context context) {
		super(context);
	}

	/**
	 * 命令请求：
	 * 读取服务器时间
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getAppInfo() throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/neptune/common/now_time/v1");
		// The no-cache marker travels as an ordinary query parameter through the URL builder.
		urlGen.addStringParam("cache-control","no-cache");
		
		String data = doGet(urlGen);
		getData(data);
		JSONObject jsonObject = null;
		String result = null;
        try {
            // Returns null when validateMessage rejects the reply. A JSON parse failure is only
            // logged, so it also yields null, while network errors from doGet propagate to the
            // caller.
            if (validateMessage(data)) {
                jsonObject = new JSONObject(data);
                result = jsonObject.get("data").toString();
            }
        } catch (Exception e) {
        	getData(data);
			LogUtils.error("fail to parse json: \n" + data);
		}

        return result;
	}

}
