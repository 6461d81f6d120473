/*
 * Runs a WeChat payment in three stages driven by one local broadcast receiver. execute checks the
 * client, stores the order ids in WeixinPayParamsCacheBean, registers mReceiver for both the
 * params action and the pay-result action, then asks the controller for prepay parameters. When
 * the params broadcast arrives, onGetPayParams copies the cached bean into a PayReq and sends it
 * through IWXAPI. When the pay-result broadcast arrives, the receiver unregisters and maps errCode
 * to success, cancel or failure. The receiver stays registered across both broadcasts, and each
 * early failure path unregisters it itself.
 */
package com.synerel.sdk.pay.otherpay.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.custom.PaySupport;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.common.PayUtils;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;
import com.synerel.sdk.pay.model.entity.WeixinPayParamsCacheBean;
import com.synerel.sdk.pay.otherpay.OtherPayExecutor;

/**
 * 微信支付：检查微信客户端 → 向服务器获取预支付参数 → 调起微信支付 → 等待微信回调结果
 * （微信的支付回调界面收到结果后发送ACTION_WEIXIN_PAY广播，extra "errCode"为微信的错误码）
 */
public class WeixinPayExecutor extends OtherPayExecutor {
	// 微信支付回调的错误码
	public static final String EXTRA_ERR_CODE = "errCode";
	/**
	 * onWeixinPayResult treats only 0 as success and -2 as user cancel; any other value is a
	 * failure, including the -1 used when the extra is missing.
	 */
	private static final int ERR_OK = 0;
	private static final int ERR_USER_CANCEL = -2;

	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (PayConstants.ACTIONS.ACTION_GET_WEIXIN_PAY_PARAMS.equals(action)) {
				onGetPayParams();
			} else if (PayConstants.ACTIONS.ACTION_WEIXIN_PAY.equals(action)) {
				// Unregistering before dispatching keeps a later duplicate result broadcast from
				// producing a second outcome.
				unregister();
				onWeixinPayResult(intent.getIntExtra(EXTRA_ERR_CODE, -1));
			}
		}
	};

	public WeixinPayExecutor(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayParam,
			ExecutePayCallback executePayCallback) {
		super(context, selectModel, executePayParam, executePayCallback);
	}

	@Override
	public void execute() {
		int clientState = PayUtils.checkWeixinPayClientState(mContext);
		if (clientState != PayUtils.CLIENT_STATE_EXIST_SUPPORT) {
			// 未安装微信或版本不支持支付，本次支付失败
			String msg = mContext.getString(clientState == PayUtils.CLIENT_STATE_NOT_EXIST
					? R.string.pay_wx_pay_client_not_installed_tip : R.string.pay_wx_pay_client_unsupport_tip);
			PaySupport.showTip(mContext, msg);
			dispatchOnFailed(-1, msg, false);
			return;
		}
		// 获取预支付参数，结果以ACTION_GET_WEIXIN_PAY_PARAMS广播通知
		WeixinPayParamsCacheBean.getInstance().orders = mExecutePayParam.orderIds;
		IntentFilter filter = new IntentFilter(PayConstants.ACTIONS.ACTION_GET_WEIXIN_PAY_PARAMS);
		// One filter covers both actions, so the receiver stays registered from the params request
		// until WeChat's result comes back.
		filter.addAction(PayConstants.ACTIONS.ACTION_WEIXIN_PAY);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
		PaySupport.showProgress(mContext);
		// The prepay parameters come back as an ACTION_GET_WEIXIN_PAY_PARAMS broadcast, which the
		// receiver routes to onGetPayParams.
		PayCreator.getPayController().weixinPay((Activity) mContext);
	}

	protected void onGetPayParams() {
		PaySupport.hideProgress(mContext);
		WeixinPayParamsCacheBean params = WeixinPayParamsCacheBean.getInstance();
		// Only a status of exactly "-1" counts as failure; any other status, null included, goes
		// on to build the request.
		if ("-1".equals(params.status)) {
			unregister();
			dispatchOnFailed(-1, mContext.getString(R.string.get_prepayid_fail), false);
			return;
		}
		PayReq req = new PayReq();
		req.appId = params.appid;
		req.partnerId = params.partnerid;
		req.prepayId = params.prepayid;
		req.nonceStr = params.noncestr;
		req.timeStamp = params.timestamp;
		req.packageValue = params.packageValue;
		req.sign = params.sign;
		// The API object is created and the app id registered before sendReq.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, PayConstants.APP_ID);
		api.registerApp(PayConstants.APP_ID);
		// When sendReq returns false, WeChat was not launched, so no result broadcast will follow;
		// the receiver is removed and the payment fails now instead of waiting.
		if (!api.sendReq(req)) {
			// 未能调起微信
			unregister();
			dispatchOnFailedCommon(false);
		}
	}

	protected void onWeixinPayResult(int errCode) {
		if (errCode == ERR_OK) {
			dispatchSuccess();
		} else if (errCode == ERR_USER_CANCEL) {
			dispatchCanceled(false);
		} else {
			dispatchOnFailedCommon(false);
		}
	}

	private void unregister() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
	}
}
