/*
 * Lists featured scenes and articles from the scene_article/list endpoint and parses the payload
 * into CollectedData. The parameters come either from explicit offset, limit and find_type values
 * or from a parameter map supplied by the caller.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.CollectedData;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 精选Feature（urls是文章和搭配）
 */
public class FeatureAPI extends BaseHttpClient{

	public FeatureAPI(Context context) {
		super(context);
	}
	
	public CollectedData geList(String offset, String limit, String type) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.shop.example/jj/scene_article/list");
		// offset and limit are optional, but find_type is always added with whatever value type
		// holds.
		if (!Utils.isNull(offset))
			urlGen.addStringParam("offset", offset);
		if (!Utils.isNull(limit))
			urlGen.addStringParam("limit", limit);
		urlGen.addStringParam("find_type", type);
		
		String data = doGet(urlGen);
		CollectedData info = null;
        try {
            // The payload is read from the "data" key with JSONObject directly, and the value
            // returned by getData is discarded. A reply that fails validation returns null; parse
            // errors are logged and rethrown.
            if (validateMessage(data)) {
                JSONObject jsonObject = new JSONObject(data);
                String result = jsonObject.get("data").toString();
                getData(data).toString();
                
                info = (CollectedData) JsonUtils.parseJson2Obj(result, CollectedData.class);
            }
        } catch (Exception e) {
        	e.printStackTrace();
			LogUtils.error("fail to parse json: \n" + data);
			throw e;
		}

		return info;
	}
	
	public CollectedData getList(HashMap<String, String> map) throws Exception {
		URLGenerator urlGenerator = new URLGenerator("http://api.shop.example/jj/scene_article/list");
		
		// The request parameters come from the caller's map through setParams, and addNormalParam
		// is applied after it.
		urlGenerator.setParams(map);
		urlGenerator.addNormalParam();
		
		String data = doGet(urlGenerator);
		data = getString(data);
		CollectedData result = (CollectedData) JsonUtils.parseJson2Obj(data, CollectedData.class);
		
		return result;
	}
}
