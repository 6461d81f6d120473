/*
 * Constants shared by the pay module: client identity values copied from PayConfig, the API root,
 * result codes and the extra keys of result intents, local broadcast actions, pay-type codes and
 * preference keys. PayController saves and switches on the int PAY_TYPE codes, while the
 * TAG_PAY_TYPE strings go out as payType in requests.
 */
package com.synerel.sdk.pay.common;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.pay.PayConfig;

public class PayConstants {

	public static final String APPNAME = PayConfig.APP_NAME;
	public static final String APP_VERSION = PayConfig.APP_VERSION;
	public static final String CLIENTTYPE = PayConfig.CLIENT_TYPE;
	public static final String SYSTEMTYPE = PayConfig.SYSTEM_TYPE;
	public static final String OPERATE = PayConfig.OPERATE;
	public static final String PAY_SHARE_KEY = PayConfig.PAY_SHARE_KEY;

	public static final String APP_ID = PayConfig.WX_APP_DI;

	/**
	 * Built once, when the class loads, by joining the base domain and the API path.
	 */
	public static final String API_ROOT = BaseConfig.DOMAIN + APIConfig.NEPTURE;

	/**
	 * RESULT_OK/RESULT_FAIL and the PAY_RESULT_* codes share the numbers 200 and 300. RESULT_OK is
	 * the server's success code; a success written to PAY_RESULT_CODE is PAY_RESULT_SUCCESS, the
	 * only value the app's pay result receiver counts as success.
	 */
	public static final int RESULT_OK = 200;
	public static final int RESULT_FAIL = 300;

	public static final int PAY_RESULT_SUCCESS = 100; // 支付成功
	public static final int PAY_RESULT_FAIL = 200; // 支付失败
	public static final int PAY_RESULT_CANCEL = 300; // 支付取消

	/**
	 * Extra keys under which PayUtils and PayController put the result code and message into
	 * broadcast intents.
	 */
	public static final String PAY_RESULT_CODE = "pay_result_code";
	public static final String PAY_RESULT_MSG = "pay_result_msg";

	/**
	 * Action strings for intents sent through LocalBroadcastManager; PayController sends the
	 * bank-list and WeChat-parameter actions.
	 */
	public interface ACTIONS {
		// Action for refresh activity which from changing card
		public static final String ACTION_PAY_CHANGE_CARD = "action_pay_change_card";
		public static final String ACTION_PAY_RESULT = "action_pay_result";
		public static final String ACTION_PAYTYPE_LOAD_COMPLETE = "action_paytype_load_complete";
		public static final String ACTION_GET_PAYTYPE_RESULT = "action_get_paytype_result";
		public static final String ACTION_GET_BANKLIST_RESULT = "action_get_banklist_result";
		public static final String ACTION_GET_WEIXIN_PAY_PARAMS = "action_get_weixin_pay_params";
		public static final String ACTION_WEIXIN_PAY = "vip.weixin.pay";
	}

	/**
	 * Local pay-type ids, stored in preferences under PAY_TYPE_KEY inside the PAY_SHARE_KEY store;
	 * PAY_TYPE_NONE is the default when nothing is stored.
	 */
	public interface PAY_TYPE {
		public static final String PAY_TYPE_KEY = "pay_type";
		public static final int PAY_TYPE_NONE = -1;
		public static final int PAY_TYPE_COD_CASH = 2;
		public static final int PAY_TYPE_COD_CARD = 3;
		public static final int PAY_TYPE_ALIPAY = 4;
		public static final int PAY_TYPE_ALIPAY_SDK = 5;
		public static final int PAY_TYPE_ALIPAY_WEB = 6;
		public static final int PAY_TYPE_CARD = 7;
		public static final int PAY_TYPE_WEIXIN = 1;
		public static final int PAY_TYPE_WALLET = 8;
	}

	/**
	 * Pay-type values sent in requests; for example, TAG_PAY_TYPE_WEIXIN is the payType of the
	 * WeChat pay request.
	 */
	public static final String TAG_PAY_TYPE_COD = "8";
	public static final String TAG_PAY_TYPE_ALIPAY = "33";
	public static final String TAG_PAY_TYPE_ALIPAY_SDK = "108";
	public static final String TAG_PAY_TYPE_WEIXIN = "137";
	public static final String TAG_PAY_TYPE_CARD = "-2";
	public static final String TAG_PAY_TYPE_WALLET = "-1";

	/**
	 * Preference keys for the last used bank; changeCard writes them and loadLastBankPayInfo reads
	 * them.
	 */
	public interface BANK {
		public static final String BANK_TYPE = "bankPayType";

		public static final String BANK_ID = "bankId";

		public static final String BANK_NAME = "bankName";
	}
}
