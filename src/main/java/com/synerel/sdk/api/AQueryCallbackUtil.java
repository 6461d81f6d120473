/*
 * Builds signed HTTP requests, sends them through AQuery, and turns each reply into one call on a
 * VipAPICallback. The four public entry points differ only in HTTP method and in whether the reply
 * is unwrapped as a BaseResult envelope. All of them go through request, which gathers parameters
 * with collectParams, signs them with NativeSign and hands an AjaxCallback to AQuery. The reply
 * comes back through onResponse, which picks success or failure and passes it to deliverSuccess or
 * deliverFailed. skipSmartRoute is shared static state that each request reads once, when it sets
 * up retries.
 */
package com.synerel.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.VSLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK的网络请求工具（基于AQuery）。
 * <p>
 * 参数：param对象的public字段（static及值为null的除外）加上公共参数apiKey、timestamp（秒）；
 * userSecret不作为参数发送，只参与签名，签名放在请求头 Authorization: OAuth apiSign=...。
 * <p>
 * 返回：用Gson解析为resultClass。get/post按外层结构 {code,msg,data} 处理：code为200时回调
 * onSuccess(data)，否则回调onFailed(VipAPIStatus(code,msg))；token失效（90003/90001，且请求带了
 * userToken）时另发本地广播"api_token_error"。commonGet/commonPost把解析出的整个对象交给onSuccess。
 * 网络错误回调 -101，解析失败回调 -104。回调都在主线程（或回调自带的Handler）上执行。
 */
public class AQueryCallbackUtil {

    /**
     * 为true时不走智能路由：网络失败后不再自动重试该请求（支付请求使用，避免重复提交）。
     * 在发起请求时读取。
     */
    public static boolean skipSmartRoute = false;

    /**
     * Receivers must register this exact action through LocalBroadcasts to hear about token
     * failures.
     */
    private static final String ACTION_API_TOKEN_ERROR = "api_token_error";

    private static final int CODE_SUCCESS = 200;
    /**
     * Either token code triggers the broadcast, but only when the request carried a non-empty
     * userToken.
     */
    private static final int CODE_TOKEN_EXPIRED = 90003;
    private static final int CODE_TOKEN_INVALID = 90001;

    /**
     * Sent as the apiKey parameter, so it is also one of the signed values.
     */
    private static final String API_KEY = "8a93cb5fc8885155";
    /**
     * Used only as the leading bytes of the signature input and never sent as a parameter.
     */
    private static final String API_SECRET = "3fc57e1bb11feeed79e97fa35b4294dc";

    /**
     * One Gson instance serves both parameter serialization and reply parsing, and Gson can be
     * shared across threads.
     */
    private static final Gson sGson = new Gson();

    public static void get(String url, Object param, Class<?> resultClass, VipAPICallback callback) {
        request(url, param, resultClass, callback, false, true);
    }

    public static void post(String url, Object param, Class<?> resultClass, VipAPICallback callback) {
        request(url, param, resultClass, callback, true, true);
    }

    public static void commonGet(String url, Object param, Class<?> resultClass, VipAPICallback callback) {
        request(url, param, resultClass, callback, false, false);
    }

    public static void commonPost(String url, Object param, Class<?> resultClass, VipAPICallback callback) {
        request(url, param, resultClass, callback, true, false);
    }

    private static void request(final String url, Object param, final Class<?> resultClass, VipAPICallback callback,
                                boolean isPost, final boolean checkEnvelope) {
        // With the no-op singleton in place of null, the reply path can call cb without checks;
        // the request still goes out and its result is dropped.
        final VipAPICallback cb = callback != null ? callback : DummyVipAPICallback.INSTANCE;
        // TreeMap keeps keys sorted, which fixes the order in which NativeSign hashes the values.
        // The same map is then sent, so the signed values are the sent values.
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Holds only userSecret, which goes to the signer and is never added to params.
        Map<String, String> token = new HashMap<String, String>();
        // 不带参数对象的请求（如第三方平台的完整地址）原样发送
        if (param != null) {
            collectParams(param, params, token);
            params.put("apiKey", API_KEY);
            // apiKey and timestamp are added before signing so both are covered, and they
            // overwrite any public field of the same name. Seconds are truncated, e.g. 12345678 ms
            // gives "12345".
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        // Read from the collected params, so with a null param or an empty userToken field, token
        // error codes fail normally without the broadcast.
        final boolean withToken = !TextUtils.isEmpty(params.get("userToken"));

        AjaxCallback<String> ajax = new AjaxCallback<String>() {
            @Override
            public void callback(String u, String json, AjaxStatus status) {
                onResponse(json, status, resultClass, cb, checkEnvelope, withToken);
            }
        };
        // AQuery returns the raw body as a String, and Gson parses it later in onResponse.
        ajax.type(String.class);
        if (!skipSmartRoute) {
            // retry(1) allows AQuery one further attempt after a failed one.
            ajax.retry(1);
        }
        if (param != null) {
            Context context = BaseApplication.getAppContext();
            // 签名证书hash不参与签名计算
            String sign = NativeSign.makeSign(context, API_SECRET, token, params, 0);
            ajax.header("Authorization", "OAuth apiSign=" + sign);
        }
        if (isPost) {
            // POST sends params as a form body and leaves the URL as given.
            ajax.url(url).method(AQuery.METHOD_POST).params(params);
        } else {
            // With a null param, params is empty and the URL is sent unchanged.
            ajax.url(appendQuery(url, params)).method(AQuery.METHOD_GET);
        }
        // Only the method and the base URL are logged, not parameter values or the signature.
        VSLog.info((isPost ? "POST " : "GET ") + url);
        // A new AQuery on the application context is made for each request; the call returns at
        // once and the result arrives later through ajax.
        new AQuery(BaseApplication.getAppContext()).ajax(ajax);
    }

    /**
     * Turns param's public fields, including inherited public ones as getFields returns them, into
     * text entries in params.
     */
    private static void collectParams(Object param, TreeMap<String, String> params, Map<String, String> token) {
        for (Field field : param.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                // Primitive fields come back boxed and are never null, so an int field holding 0
                // is still sent as "0".
                value = field.get(param);
            } catch (IllegalAccessException e) {
                continue;
            }
            // A null reference field is left out completely, so it is neither sent nor signed.
            if (value == null) {
                continue;
            }
            String str;
            if (value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof Character) {
                str = String.valueOf(value);
            } else {
                // Non-scalar values are sent as Gson JSON text, e.g. a List of 1 and 2 becomes
                // [1,2]; scalars use String.valueOf, so true gives "true".
                str = sGson.toJson(value);
            }
            // Matched by field name on any param class. The value is never put in params, even
            // when it is empty.
            if ("userSecret".equals(field.getName())) {
                if (str.length() > 0) {
                    token.put("userSecret", str);
                }
                continue;
            }
            params.put(field.getName(), str);
        }
    }

    private static String appendQuery(String url, TreeMap<String, String> params) {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(entry.getKey()).append('=');
            try {
                // Only values are encoded and keys go in raw, so field names have to be URL-safe
                // as they stand.
                sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Turns one AQuery result into exactly one deliverSuccess or deliverFailed call.
     */
    private static void onResponse(String json, AjaxStatus status, Class<?> resultClass, VipAPICallback cb,
                                   boolean checkEnvelope, boolean withToken) {
        // A null body counts as a network failure whatever status AQuery reports; the status is
        // only logged.
        if (json == null) {
            VSLog.error("request failed: " + status.getCode() + " " + status.getMessage());
            deliverFailed(cb, new VipAPIStatus(VipAPIStatus.NETWORK_ERROR, "网络异常，请稍后重试"));
            return;
        }
        Object result;
        try {
            result = sGson.fromJson(json, resultClass);
        } catch (Exception e) {
            VSLog.error("parse failed: " + e);
            result = null;
        }
        // A thrown exception and a null parse result both end up as -104.
        if (result == null) {
            deliverFailed(cb, new VipAPIStatus(VipAPIStatus.PARSE_ERROR, "数据解析异常"));
            return;
        }
        // Without envelope checking, or when resultClass is not a BaseResult, the whole parsed
        // object goes to onSuccess whatever code it holds.
        if (!checkEnvelope || !(result instanceof BaseResult)) {
            deliverSuccess(cb, result);
            return;
        }
        BaseResult<?> baseResult = (BaseResult<?>) result;
        if (baseResult.code == CODE_SUCCESS) {
            // Only data is passed on, and it is null if the reply had no data field.
            deliverSuccess(cb, baseResult.data);
        } else {
            if (withToken && (baseResult.code == CODE_TOKEN_EXPIRED || baseResult.code == CODE_TOKEN_INVALID)) {
                // The broadcast is sent before the failure is delivered to the callback.
                LocalBroadcasts.sendLocalBroadcast(ACTION_API_TOKEN_ERROR);
            }
            deliverFailed(cb, new VipAPIStatus(baseResult.code, baseResult.msg));
        }
    }

    /**
     * With no Handler on the callback, onSuccess runs directly on the thread that called the
     * AQuery callback; with one, it is posted and runs later on that Handler's thread.
     */
    private static void deliverSuccess(final VipAPICallback cb, final Object data) {
        Handler handler = cb.getNetworkHandler();
        if (handler == null) {
            cb.onSuccess(data);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(data);
                }
            });
        }
    }

    /**
     * Picks the thread for onFailed the same way deliverSuccess does for onSuccess.
     */
    private static void deliverFailed(final VipAPICallback cb, final VipAPIStatus status) {
        Handler handler = cb.getNetworkHandler();
        if (handler == null) {
            cb.onFailed(status);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onFailed(status);
                }
            });
        }
    }
}
