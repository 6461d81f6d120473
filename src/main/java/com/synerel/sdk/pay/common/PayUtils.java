/*
 * Helpers for the pay flow: a WeChat client check, the translation of network results into the
 * result code and message extras of an intent, and a small parser for URL query strings.
 * analysisResponse looks at the request status first. It reads the server's own code only when
 * that status is 200, by handing the response to analysisSuccessResponse.
 */
package com.synerel.sdk.pay.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.model.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class PayUtils {
	// 客户端状态，不存在
	public static final int CLIENT_STATE_NOT_EXIST = 0;
	// 客户端状态，存在，但不支持支付
	public static final int CLIENT_STATE_EXIST_NOT_SUPPORT = 1;
	// 客户端状态，存在且支持支付
	public static final int CLIENT_STATE_EXIST_SUPPORT = 2;

	/**
	 * 检查微信支付状态
	 * 
	 */
	public static int checkWeixinPayClientState(Context context) {
		// Registers the app id before asking about the installed client; the result is one of the
		// three CLIENT_STATE constants above.
		IWXAPI api = WXAPIFactory.createWXAPI(context, PayConstants.APP_ID);
		api.registerApp(PayConstants.APP_ID);
		if (!api.isWXAppInstalled()) {
			return CLIENT_STATE_NOT_EXIST;
		}
		if (!api.isWXAppSupportAPI()) {
			return CLIENT_STATE_EXIST_NOT_SUPPORT;
		}
		api.unregisterApp();
		return CLIENT_STATE_EXIST_SUPPORT;
	}

	// 获取mid
	public static String getMid(Context mContext) {
		// The context is not used; the value comes straight from BaseConfig.
		return BaseConfig.MARSCID;
	}

	public static void analysisSuccessResponse(BaseResult response, Intent it) {
		// Writes PAY_RESULT_SUCCESS (100) or RESULT_FAIL (300). A failure here carries the server
		// message.
		if (response.code == PayConstants.RESULT_OK) {
			addSuccessResult(it);
		} else {
			it.putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.RESULT_FAIL);
			it.putExtra(PayConstants.PAY_RESULT_MSG, response.msg);
		}
	}

	public static void addSuccessResult(Intent it) {
		it.putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.PAY_RESULT_SUCCESS);
	}

	public static void analysisResponse(BaseResponse response, Intent it, VipAPIStatus mStatus) {
		// Every status other than 200 becomes PAY_RESULT_CANCEL with a localized message. Statuses
		// -104 and -101 each pick their own string, and any other status gets the unknown-error
		// string.
		switch (mStatus.getCode()) {
		case -104:
			it.putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.PAY_RESULT_CANCEL);
			it.putExtra(PayConstants.PAY_RESULT_MSG, BaseApplication.getAppContext().getString(R.string.pay_net_serialion_exception));
			break;
		case -101:
			it.putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.PAY_RESULT_CANCEL);
			it.putExtra(PayConstants.PAY_RESULT_MSG, BaseApplication.getAppContext().getString(R.string.pay_net_exception));
			break;
		case 200:
			analysisSuccessResponse(response, it);
			break;
		default:
			it.putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.PAY_RESULT_CANCEL);
			it.putExtra(PayConstants.PAY_RESULT_MSG, BaseApplication.getAppContext().getString(R.string.pay_net_unknown_error));
			break;
		}

	}

	/**
	 * 截取地址栏问号（?）后面的参数部分，地址会先被转为小写
	 * 
	 * @param strURL
	 * @return 参数部分，没有时为null
	 */
	private static String TruncateUrlPage(String strURL) {
		String strAllParam = null;
		String s = strURL.trim().toLowerCase();
		String[] arrSplit = s.split("[?]");
		if (s.length() > 1 && arrSplit.length > 1) {
			if (arrSplit[1] != null) {
				strAllParam = arrSplit[1];
			}
		}
		return strAllParam;
	}

	/**
	 * 解析地址栏问号（?）后面的参数，以&切分后按=拆成键值对；
	 * 因为&之间可能没有内容，需要加判定条件
	 * 
	 * @param URL
	 *            url地址
	 * @return map
	 */
	public static Map<String, String> URLRequest(String URL) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		String strUrlParam = TruncateUrlPage(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		// Example: "x?a=1&&b&c=2=3" gives a→1, b→"" and c→2. The empty piece between && is
		// skipped, text after a second = is dropped, and a repeated key keeps its last value.
		String[] arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = strSplit.split("[=]");
			if (arrSplitEqual.length > 1) {
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else {
				if (!TextUtils.isEmpty(arrSplitEqual[0])) {
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}

}
