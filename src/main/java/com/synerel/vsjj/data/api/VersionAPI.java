/*
 * Asks the server about app versions, sending the device type and the installed version name, and
 * returns the data part of the reply.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.VersionModel;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.Utils;

public class VersionAPI extends BaseHttpClient {
	public VersionAPI(Context context) {
		super(context);
	}

	public VersionModel getVersionInfo() throws Exception {
		URLGenerator urlGen = new URLGenerator(API_VERSION_CHECK);
		urlGen.addStringParam("device", "android");
		urlGen.addStringParam("version", Utils.getVersionName(mContext));
		urlGen.addNormalParam();
		String json = doGet(urlGen);
		LogUtils.info(json);
		// Unlike the other clients, this method skips getString and parses the raw body straight
		// into the code/msg/data envelope. code and msg are filled in but never checked, and data
		// is returned as it is.
		JsonVersion versionModel = JsonUtils.parseJson2Obj(json,JsonVersion.class);
		return versionModel.data;
	}

	/**
	 * Its fields mirror the reply envelope keys: code, msg and data.
	 */
	class JsonVersion {
		int code;
		String msg;
		VersionModel data;
	}
}
