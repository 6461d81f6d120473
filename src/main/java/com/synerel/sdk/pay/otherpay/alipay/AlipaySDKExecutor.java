/*
 * Runs an Alipay payment in two stages. execute checks that the client is installed, then asks
 * PayController.aliPay for signed order info behind a progress dialog. A usable reply goes to
 * payWithSDK, which calls PayTask on a new thread. onSDKResult parses the string PayTask returns
 * and maps resultStatus to one of the dispatch methods inherited from OtherPayExecutor.
 */
package com.synerel.sdk.pay.otherpay.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.custom.PaySupport;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayUtils;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;
import com.synerel.sdk.pay.model.response.AlipayResponse;
import com.synerel.sdk.pay.otherpay.OtherPayExecutor;

/**
 * 支付宝SDK支付：先向服务器取已签名的订单信息，再交给支付宝SDK（PayTask）支付
 */
public class AlipaySDKExecutor extends OtherPayExecutor {
	// 支付宝返回的结果码
	protected static final String RESULT_STATUS_SUCCESS = "9000";
	protected static final String RESULT_STATUS_PROCESSING = "8000";
	protected static final String RESULT_STATUS_CANCEL = "6001";

	public AlipaySDKExecutor(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayParam,
			ExecutePayCallback executePayCallback) {
		super(context, selectModel, executePayParam, executePayCallback);
	}

	@Override
	public void execute() {
		// 未安装支付宝客户端，交给宿主处理（提示或引导安装），本次支付失败
		if (AlipayUtil.checkAliPayClientState(mContext) == PayUtils.CLIENT_STATE_NOT_EXIST) {
			// The host hook runs first and no server request is made. The false flag marks the
			// failure as a known result, unlike the 8000 case.
			PayCreator.getAliPayFlow().processNoAliClientInstalled(mContext);
			dispatchOnFailedCommon(false);
			return;
		}
		PaySupport.showProgress(mContext);
		PayCreator.getPayController().aliPay(mContext, mSelectModel, mExecutePayParam, new VipAPICallback() {
			@Override
			public void onSuccess(Object data) {
				PaySupport.hideProgress(mContext);
				AlipayResponse response = (AlipayResponse) data;
				// A reply is rejected when it is null, its status is "-1" or its content is empty.
				// The reply's msg is preferred, with pay_get_order_pay_info_fail as the fallback.
				if (response == null || "-1".equals(response.status) || TextUtils.isEmpty(response.content)) {
					String msg = response != null && !TextUtils.isEmpty(response.msg) ? response.msg : mContext.getString(R.string.pay_get_order_pay_info_fail);
					dispatchOnFailed(-1, msg, false);
				} else {
					payWithSDK(response.content);
				}
			}

			@Override
			public void onFailed(VipAPIStatus status) {
				PaySupport.hideProgress(mContext);
				dispatchOnFailed(status, false);
			}
		});
	}

	/**
	 * 支付宝SDK的支付调用会阻塞，在子线程执行；结果经dispatch回到主线程
	 */
	protected void payWithSDK(final String orderInfo) {
		// When mContext is not an Activity, PayTask is built with null.
		final Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				onSDKResult(result);
			}
		}).start();
	}

	/**
	 * 结果形如：resultStatus={9000};memo={...};result={...}
	 */
	protected void onSDKResult(String result) {
		// Trace: "resultStatus={6001};memo={};result={}" gives resultStatus "6001" and memo "", so
		// dispatchCanceled(false) runs. With 8000 the failure is flagged unknown. Other codes fail
		// with memo, or with the common message when memo is empty.
		String resultStatus = getValue(result, "resultStatus");
		String memo = getValue(result, "memo");
		if (RESULT_STATUS_SUCCESS.equals(resultStatus)) {
			dispatchSuccess();
		} else if (RESULT_STATUS_CANCEL.equals(resultStatus)) {
			dispatchCanceled(false);
		} else if (RESULT_STATUS_PROCESSING.equals(resultStatus)) {
			// 支付结果确认中，结果未知
			dispatchOnFailed(-1, TextUtils.isEmpty(memo) ? mContext.getString(R.string.pay_pay_fail_common_msg) : memo, true);
		} else if (TextUtils.isEmpty(memo)) {
			dispatchOnFailedCommon(false);
		} else {
			dispatchOnFailed(-1, memo, false);
		}
	}

	/**
	 * Splits on semicolons and returns the inside of the first part shaped key={...}. For example,
	 * "memo" on "memo={ok}" yields "ok". A null result or no matching part yields null.
	 */
	private static String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		String prefix = key + "={";
		for (String part : result.split(";")) {
			if (part.startsWith(prefix) && part.endsWith("}")) {
				return part.substring(prefix.length(), part.length() - 1);
			}
		}
		return null;
	}
}
