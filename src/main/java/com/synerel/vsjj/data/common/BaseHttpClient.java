/*
 * Sends GET, form POST and multipart POST requests through Apache HttpClient and unwraps the
 * server's JSON reply for subclasses. Each of the three request methods counts itself in the
 * shared static request_num, throws NotConnectionException when the device is offline, and puts
 * the signature from URLGenerator.getHeaders() into an Authorization header. Each returns the
 * UTF-8 body and throws ServerErrorException on any status other than 200. The parsing helpers
 * then read the reply's code field: 200 yields the data member, 90003 logs the account out through
 * AccountHelper before throwing, and other codes throw with the msg text.
 */
package com.synerel.vsjj.data.common;

import android.content.Context;

import com.synerel.vsjj.common.exception.NotConnectionException;
import com.synerel.vsjj.common.exception.ServerErrorException;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseHttpClient extends BaseDomain {
	/**
	 * Used for the connectivity check before each request, and passed to AccountHelper when a
	 * reply forces a logout.
	 */
	protected Context mContext;
	public static final int REQUEST_TIMEOUT = 15 * 1000; // 设置请求超时15秒钟
	public static final int REQUEST_RETRY = 0; // 设置重试次数

	public BaseHttpClient(Context context) {
		this.mContext = context;
	}

	/**
	 * 请求计数
	 */
	public static AtomicInteger request_num = new AtomicInteger();

	public String doGet(URLGenerator url) throws Exception {
		return doGet(url, REQUEST_TIMEOUT, REQUEST_RETRY);
	}

	protected String doPost(URLGenerator url) throws Exception {
		return doPost(url, REQUEST_TIMEOUT, REQUEST_RETRY);
	}

	/**
	 * The timeout and retry arguments are accepted here, but the client below is set with
	 * REQUEST_TIMEOUT for both the connect and the read timeout.
	 */
	protected String doGet(URLGenerator url, int timeout, int retry) throws Exception {
		request_num.incrementAndGet();
		HttpResponse response = null;
		String notice_content = null;
		try {

			// getURL adds the common params unless setNoAppendParams was called. It must run
			// before getHeaders below so that the signature covers the same params that the query
			// string carries.
			String to_url = url.getURL();
			// Only the base URL is logged, so the query string and its parameter values stay out
			// of the log.
			LogUtils.debug("get -> " + url.getBaseURL());

			// This check comes after the params are added, so an offline call has already changed
			// url and been counted in request_num.
			if (!Utils.isNetworkAvailable(this.mContext)) {
				throw new NotConnectionException();
			}
			HttpGet method = new HttpGet(to_url);
			method.setHeader(new BasicHeader("Authorization", url.getHeaders().get("Authorization")));
			// A new DefaultHttpClient is created for every call, so no connection state is shared
			// between requests.
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, REQUEST_TIMEOUT);
			response = httpclient.execute(method);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// The body is read before the status is checked so that a failing reply's text can be
		// logged. A 404, for example, throws ServerErrorException with the message http
		// status:404.
		if (!Utils.isNull(response)) {
			int code = response.getStatusLine().getStatusCode();
			notice_content = EntityUtils.toString(response.getEntity(), "utf-8");
			if (code != 200) {
				LogUtils.warn("result = " + notice_content);
				throw new ServerErrorException("http status:" + code);
			}
		}
		return notice_content;
	}

	protected String doPost(URLGenerator url, int timeout, int retry) throws Exception {
		request_num.incrementAndGet();
		HttpResponse response = null;
		String notice_content = null;
		try {

			// Params travel in the form body rather than the URL, so only the base URL is
			// requested and logged.
			String to_url = url.getBaseURL();
			LogUtils.debug("post -> " + to_url);

			if (!Utils.isNetworkAvailable(this.mContext)) {
				throw new NotConnectionException();
			}

			// The common params are added here whether or not setNoAppendParams was called. This
			// happens before getHeaders below so that they are part of the signed set.
			url.addNormalParam();

			List<BasicNameValuePair> lst = new LinkedList<BasicNameValuePair>();
			HttpPost method = new HttpPost(to_url);
			method.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
			method.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, REQUEST_TIMEOUT);
			method.setHeader(new BasicHeader("Authorization", url.getHeaders().get("Authorization")));
			// The TreeMap is iterated in key order, so form fields go out sorted by name, and only
			// their keys are logged.
			Iterator<Map.Entry<String, String>> iter = url.getParams().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> p = iter.next();
				if (p != null) {
					lst.add(new BasicNameValuePair(p.getKey(), p.getValue()));
					LogUtils.debug(String.format("add param (%s)", p.getKey()));
				}
			}
			// The fields are form-encoded as UTF-8, so a value such as a b is sent as a+b.
			method.setEntity(new UrlEncodedFormEntity(lst, "utf-8"));
			HttpClient httpclient = new DefaultHttpClient();
			response = httpclient.execute(method);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		if (!Utils.isNull(response)) {
			int code = response.getStatusLine().getStatusCode();
			notice_content = EntityUtils.toString(response.getEntity(), "utf-8");
			if (code != 200) {
				LogUtils.warn("result = " + notice_content);
				throw new ServerErrorException("http status:" + code);
			}
		}
		return notice_content;
	}

	/**
	 * The top level of json must be a JSON object, or the cast throws. For code 200 the raw data
	 * member is returned, which may be a JSONObject, a JSONArray, a String or any other JSON
	 * value.
	 */
	protected Object getData(String json) throws Exception {
		try {
			JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
			int code = jsonObj.getInt("code");
			if (code == 200) {
				return jsonObj.get("data");
			} else if (code == 90003) {
				AccountHelper.getInstance().logout(mContext);
				AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {

					@Override
					public void UserInfo(boolean loginStatus, AccountHelper.UserInfo info) {
					}
				});
				throw new ServerErrorException("token过期");
			} else if (code == 10004) {
				ServerErrorException serverException = new ServerErrorException(jsonObj.getString("msg"));
				serverException.code = code;
				throw serverException;
			}
			// Any other code throws with the msg text. If msg is missing, get throws JSONException
			// instead.
			throw new ServerErrorException((String) jsonObj.get("msg"));
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Any parse failure, including a missing or non-numeric code, becomes a ServerErrorException
	 * whose message is the raw JSON, so the initial 0 is never returned.
	 */
	protected int getCode(String json) throws Exception {
		int code = 0;
		try {
			JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
			code = jsonObj.getInt("code");
		} catch (Exception e) {
			LogUtils.error("fail to parse json data --> " + json);
			throw new ServerErrorException(json);
		}
		return code;
	}

	/**
	 * Returns false for null, for the empty string, and for bodies that trim to {}, [] or the
	 * fixed no-data text. A string of only spaces passes the empty check first and returns true.
	 */
	public boolean validateMessage(String REC_MSG) {
		return !(REC_MSG == null || "".equals(REC_MSG) || REC_MSG.trim().equals("{}") || REC_MSG.trim().equals("[]") || REC_MSG
				.trim().equals("找不到相关数据"));
	}

	/**
	 * getJSONArray throws JSONException when keyword is missing or does not hold an array. An
	 * empty array yields null rather than a zero-length array, so callers must check for null.
	 */
	public static String[] parseStringArray(JSONObject jsonObject, String keyword) throws Exception {
		String[] arr = null;
		JSONArray middleArray = jsonObject.getJSONArray(keyword);
		if (middleArray != null && middleArray.length() > 0) {
			arr = new String[middleArray.length()];
			for (int index = 0; index < middleArray.length(); index++) {
				arr[index] = middleArray.getString(index);
			}
		}
		return arr;
	}

	/**
	 * Returns null both when name is missing, in which case the JSONException is only printed, and
	 * when the value reads as the text null.
	 */
	protected String getString(JSONObject jsonObj, String name) {
		String o = null;
		try {
			o = jsonObj.getString(name);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (o != null && o.equals("null")) {
			o = null;
		}
		return o;
	}

	/**
	 * Handles the reply the same way as getData, but returns data as a string, so an object or
	 * array member comes back as its JSON text. Code 10004 falls into the else branch here, and
	 * the exception's code field is not set.
	 */
	protected String getString(String json) throws Exception {
		try {
			JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
			int code = jsonObj.getInt("code");
			if (code == 200) {
				return jsonObj.getString("data");
			} else if (code == 90003) {
				AccountHelper.getInstance().logout(mContext);
				AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {

					@Override
					public void UserInfo(boolean loginStatus, AccountHelper.UserInfo info) {
					}
				});
				throw new ServerErrorException("token过期");
			} else {
				throw new ServerErrorException(jsonObj.getString("msg"));
			}
		} catch (Exception e) {
			throw e;
		}
	}

	protected String getString(String json, String name) throws Exception {
		try {
			JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
			int code = jsonObj.getInt("code");
			if (code == 200) {
				// data is read as text and parsed again, so it must hold a JSON object, and name
				// must exist or getString throws JSONException.
				JSONObject j = (JSONObject) new JSONTokener(jsonObj.getString("data")).nextValue();
				return j.getString(name);
			} else if (code == 90003) {
				AccountHelper.getInstance().logout(mContext);
				AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {

					@Override
					public void UserInfo(boolean loginStatus, AccountHelper.UserInfo info) {
					}
				});
				throw new ServerErrorException("token过期");
			} else {
				throw new ServerErrorException(jsonObj.getString("msg"));
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Sends each param as a UTF-8 text part and file as the part named avatar. Unlike
	 * doPost(URLGenerator), it never calls addNormalParam, so only the params already on url are
	 * sent and signed.
	 */
	protected String doPost(URLGenerator url, File file) throws Exception {
		request_num.incrementAndGet();
		HttpResponse response = null;
		String notice_content = null;
		try {
			if (!Utils.isNetworkAvailable(this.mContext)) {
				throw new NotConnectionException();
			}
			HttpPost method = new HttpPost(url.getBaseURL());

			MultipartEntityBuilder entity = MultipartEntityBuilder.create();

			method.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
			method.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, REQUEST_TIMEOUT);
			method.setHeader(new BasicHeader("Authorization", url.getHeaders().get("Authorization")));
			// 用MultiPartEntity方法来提交数据
			Iterator<Map.Entry<String, String>> iter = url.getParams().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> p = iter.next();
				if (p != null) {
					entity.addPart(p.getKey(), new StringBody(p.getValue(), Charset.forName("utf-8")));
				}
			}

			// FileBody reads the file when the entity is written during execute, so the file must
			// still exist and be readable then.
			entity.addPart("avatar", new FileBody(file));

			method.setEntity(entity.build());

			// 得到httpclient和返回结果
			HttpClient httpClient = new DefaultHttpClient();

			response = httpClient.execute(method);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (!Utils.isNull(response)) {
			int code = response.getStatusLine().getStatusCode();
			// Unlike the other methods, the status is checked before the body is read, so error
			// bodies are discarded without being logged.
			if (code != 200) {
				// The unread error body is released before throwing.
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				throw new ServerErrorException("http status:" + code);
			}
			notice_content = EntityUtils.toString(response.getEntity(), "utf-8");
		}
		return notice_content;
	}
}
