/*
 * Builds a request's URL, parameter set and signed Authorization header. All params live in one
 * TreeMap sorted by key: addParam and its wrappers fill it, addNormalParam adds shared fields such
 * as apiKey, timestamp and userToken, and getURL turns the map into a query string. getHeaders
 * signs that same map through NativeSign, together with the user secret and a hash of the app's
 * signing certificate. Because the header covers whatever params holds at that moment, every param
 * must be added before getHeaders is called.
 */
package com.synerel.vsjj.data.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.synerel.sdk.api.NativeSign;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.utils.EnctryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * @Description: 服务端接口地址生成器
 */
public class URLGenerator {

	/**
	 * Only getURL reads this flag. BaseHttpClient.doPost adds the common params regardless of it.
	 */
	boolean needAppendParams = true;
	private String baseURL;
	/**
	 * Keys are ordered by their string form, so the query string and the signing input list params
	 * in the same order; for example, timestamp and apiKey come out as apiKey, then timestamp. The
	 * comparator treats null as equal to anything, but addParam never stores a null key.
	 */
	private TreeMap<String, String> params = new TreeMap<String, String>(new Comparator<Object>() {
		@Override
		public int compare(Object object1, Object object2) {
			if (object1 != null && object2 != null) {
				return String.valueOf(object1).compareTo(String.valueOf(object2));
			} else {
				return 0;
			}
		};
	});

	public URLGenerator(String url) {
		baseURL = url;
	}

	public void setNoAppendParams() {
		needAppendParams = false;
	}

	public void addNormalParam() {

		addStringParam("warehouse", AppConfig.getInstance().getWareHouse());
		addStringParam("apiKey", AppConfig.getAPIKEY());
		// Seconds since the epoch, using integer division; for example, 12,345 ms gives 12.
		addStringParam("timestamp", new Date().getTime() / 1000);
		// A null or empty token is dropped by addParam rather than sent empty.
		addStringParam("userToken", AccountHelper.getInstance().getUserInfo().userToken);
		addStringParam("deviceToken", AppConfig.getInstance().getDeviceToken()); 
		addStringParam("appName", "vsjj_android"); // 添加app_name 标识
	}

	/**
	 * Adds only apiKey, timestamp and userToken, leaving out warehouse, deviceToken and appName.
	 */
	public void addNormalParamWithoutWare() {
		addStringParam("apiKey", AppConfig.getAPIKEY());
		addStringParam("timestamp", new Date().getTime() / 1000);
		addStringParam("userToken", AccountHelper.getInstance().getUserInfo().userToken);
	}

	/**
	 * A null or empty key or value is skipped without notice, and both are trimmed before storing.
	 * A later call with the same trimmed key replaces the earlier value, and a value of only
	 * spaces passes the length check and is stored as the empty string.
	 */
	public void addParam(String paramKey, String paramValue) {
		if (paramKey == null || paramKey.length() == 0)
			return;
		if (paramValue == null || paramValue.length() == 0)
			return;
		params.put(paramKey.trim(), paramValue.trim());
	}

	public void addStringParam(String key, String value) {
		addParam(key, value);
	}

	/**
	 * value must not be null; a Long timestamp becomes its decimal text.
	 */
	public void addStringParam(String key, Number value) {
		addParam(key, value.toString());
	}

	/**
	 * Writes signKey, followed by &userSecret when a secret exists, then every param value in key
	 * order with no separators or keys. The result is the EnctryptUtils.makeSha1Sum of those
	 * bytes.
	 */
	public static String makeSign(TreeMap<String, String> params, String signKey, String charset) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = null;
		try {
			String strerSecret = AccountHelper.getInstance().getUserInfo().userSecret;
			if (strerSecret != null && strerSecret.length() > 0) {
				baos.write((signKey + "&" + strerSecret).getBytes(charset));
			} else {
				baos.write(signKey.getBytes(charset));
			}

			Set<String> keys = params.keySet();
			for (String key : keys) {
				baos.write(params.get(key).getBytes(charset));
			}
			data = baos.toByteArray();
			baos.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String sign = EnctryptUtils.makeSha1Sum(data);
		return sign;
	}

	/**
	 * Each call adds the common params again, which overwrites them and refreshes timestamp.
	 */
	public String getURL() {
		if (needAppendParams) {
			addNormalParam();
		}
		return getURLSimple();
	}

	/**
	 * Each param is appended as &key=value with the value URL-encoded, and then the first &
	 * becomes ?. For example, base /api with params a=1 and b=x y gives /api?a=1&b=x+y.
	 */
	public String getURLSimple() {
		StringBuilder urlSeg = new StringBuilder();
		urlSeg.append(baseURL);
		Iterator<?> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			try {
				urlSeg.append("&" + key + "=" + URLEncoder.encode(String.valueOf(val), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				urlSeg.append("&" + key + "=" + val);
			}

		}
		String reqURL;
		// Only an empty base URL with no params gives an empty string.
		if (urlSeg.toString().equals("")) {
			reqURL = "";
		} else {
			reqURL = urlSeg.toString().replaceFirst("&", "?");
		}
		return reqURL;
	}
		
	/**
	 * 生成请求头，包含签名等信息
	 */
	public TreeMap<String, String> getHeaders(){
		// Every call builds a new map holding only Authorization, signed over params as they stand
		// now.
		TreeMap<String, String> headers = new TreeMap<String, String>();
		int sign_hash = getSignHash();
		Map<String,String> token = new HashMap<String, String>();
		String userSecret = AccountHelper.getInstance().getUserInfo().userSecret;
		// The token map gets userSecret only when it is non-empty.
		if(!TextUtils.isEmpty(userSecret)){
			token.put("userSecret", userSecret);
		}
		String sign = NativeSign.makeSign(BaseApplication.getInstance(), AppConfig.API_SECRET, token, params, sign_hash);
		// The value sent is OAuth apiSign= followed by the signature.
		String val = "OAuth apiSign=" + sign;
		headers.put("Authorization", val);
		return headers;
	}

	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * This is the live map, not a copy, so changes made through it affect later URLs and
	 * signatures.
	 */
	public TreeMap<String, String> getParams() {
		return params;
	}

	/**
	 * The keys are copied first and each entry is added through addStringParam, so null or empty
	 * entries are skipped and existing keys are overwritten.
	 */
	public void setParams(Map<String, String> mMap) {
		HashSet<String> mHs = new HashSet<String>();
		mHs.addAll(mMap.keySet());
		Iterator<String> it = mHs.iterator();
		while (it.hasNext()) {
			String key = it.next();
			addStringParam(key, mMap.get(key));
		}
	}

	/**
	 * Returns the hashCode of the first signing certificate, or 0 when there is none or the lookup
	 * throws.
	 */
	private int getSignHash() {
		Signature[] sig;
		int sign_hash = 0;
		try {
			Context context = BaseApplication.getInstance();
			sig = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (sig != null && sig.length > 0) {
				sign_hash = sig[0].hashCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign_hash;
	}
	
}
