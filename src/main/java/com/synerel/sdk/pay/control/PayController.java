/*
 * Drives the pay flow for PayInterfaceImpl. It remembers the order and callback of a pending
 * pay-type selection, dispatches execution by the cached selected type, and builds the requests
 * sent through the PayManager from PayCreator. Selection state lives in the
 * PayTypeSelectCacheBean, BankListCacheBean and WeixinPayParamsCacheBean singletons, which this
 * class both reads and rewrites. Bank-list and WeChat-parameter results are not returned to the
 * caller; they are announced as local broadcasts after the cache is updated. Building a request
 * reads the user token and secret from the registered session, so a session must be set first.
 */
package com.synerel.sdk.pay.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.PreferenceUtils;
import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.custom.PaySupport;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.common.PayUtils;
import com.synerel.sdk.pay.control.flow.IPayFlow;
import com.synerel.sdk.pay.manager.PayManager;
import com.synerel.sdk.pay.model.entity.BankListCacheBean;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.model.entity.PayTypeSelectCacheBean;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;
import com.synerel.sdk.pay.model.entity.WeixinPayParamsCacheBean;
import com.synerel.sdk.pay.model.request.GetBankListRequest;
import com.synerel.sdk.pay.model.request.GetPayTypeRequest;
import com.synerel.sdk.pay.model.request.PayRequest;
import com.synerel.sdk.pay.model.response.GetBankListResponse;
import com.synerel.sdk.pay.model.response.WeixinPayResponse;

import java.util.ArrayList;

public class PayController {

	/**
	 * Set by enterSelectPayType and cleared by dispatchSelectPayType, so they hold values only
	 * while a selection is pending; a second entry before dispatch replaces the first order and
	 * callback.
	 */
	protected OrderModelForPay mOrderModelForPay;
	protected SelectPayTypeCallback mSelectPayTypeCallback;

	/**
	 * Looked up through PayCreator on every call and never stored in a field; the same holds for
	 * getPayFlow.
	 */
	protected PayManager getPayManager() {
		return PayCreator.getPayManager();
	}

	protected IPayFlow getPayFlow() {
		return PayCreator.getPayFlow();
	}

	/**
	 * 进入选择支付方式界面
	 * 
	 * @param model
	 *            订单信息实体
	 * @param callback
	 *            选择支付方式回调（成功／失败）
	 */
	public void enterSelectPayType(Context context, OrderModelForPay model, SelectPayTypeCallback callback) {
		// Stored before the flow starts, so the selection screen can read the order through
		// getSelectPayTypeOrderModelForPay.
		mOrderModelForPay = model;
		mSelectPayTypeCallback = callback;
		PayCreator.getPayFlow().enterSelectPayType(context);
	}

	/**
	 * 获取进入选择支付方式界面时传入的订单信息
	 */
	public OrderModelForPay getSelectPayTypeOrderModelForPay() {
		return mOrderModelForPay;
	}

	/**
	 * A model with a selected type goes to onPayTypeSelected; a null model or one with no
	 * selection counts as a user cancel. With no pending callback nothing is reported, but the
	 * state is still cleared, so each entry is answered at most once.
	 */
	public void dispatchSelectPayType(PayTypeSelectModel model) {
		if (mSelectPayTypeCallback != null) {
			if (model != null && model.hasSelectedPayType()) {
				mSelectPayTypeCallback.onPayTypeSelected(model);
			} else {
				mSelectPayTypeCallback.onUserCanceled();
			}
		}
		mOrderModelForPay = null;
		mSelectPayTypeCallback = null;
	}

	/**
	 * 执行支付过程
	 * 
	 * @param param
	 *            执行支付所依赖的model
	 * @param callback
	 *            支付结果返回回调（成功／失败）
	 */
	public void executePay(Context context, ExecutePayModel param, ExecutePayCallback callback) {
		// The pay type comes only from this cached selection model, never from param.
		PayTypeSelectModel payTypeSelectModel = PayTypeSelectCacheBean.getInstance().payTypeSelectModel;
		// With no selection, nothing is saved or dispatched and the callback is not called.
		if (payTypeSelectModel.selectPayType == PayConstants.PAY_TYPE.PAY_TYPE_NONE) {
			// 未选择支付方式时给出提示
			PaySupport.showTip(context, context.getString(R.string.walletPayType));
			return;
		}
		// save last payment
		PreferenceUtils.saveValue(context, PayConstants.PAY_SHARE_KEY, PayConstants.PAY_TYPE.PAY_TYPE_KEY, payTypeSelectModel.selectPayType);
		// The type is saved before dispatch, so getLastSelectedPayType can restore it whatever the
		// chosen flow does. Only the WeChat type, the three Alipay types and the card type start a
		// flow. The COD types, the wallet type and unknown values fall through without calling the
		// callback.
		switch (payTypeSelectModel.selectPayType) {
		case PayConstants.PAY_TYPE.PAY_TYPE_WEIXIN:
			getPayFlow().enterWeiXinPay(context, payTypeSelectModel, param, callback);
			break;
		case PayConstants.PAY_TYPE.PAY_TYPE_ALIPAY:
		case PayConstants.PAY_TYPE.PAY_TYPE_ALIPAY_SDK:
		case PayConstants.PAY_TYPE.PAY_TYPE_ALIPAY_WEB:
			getPayFlow().enterAlipay(context, payTypeSelectModel, param, callback);
			break;
		case PayConstants.PAY_TYPE.PAY_TYPE_CARD:
			getPayFlow().enterBankCardPay(context, payTypeSelectModel, param, callback);
			break;
		case PayConstants.PAY_TYPE.PAY_TYPE_NONE:
		case PayConstants.PAY_TYPE.PAY_TYPE_COD_CASH:
		case PayConstants.PAY_TYPE.PAY_TYPE_COD_CARD:
		case PayConstants.PAY_TYPE.PAY_TYPE_WALLET:
		default:
			break;
		}
	}

	/**
	 * load local card payment information
	 * 
	 * @param context
	 * @param model
	 */
	public void loadLastBankPayInfo(Context context, BankListCacheBean.Bank model) {
		// Fills the given bank in place with the values changeCard wrote. Each key defaults to an
		// empty string, and getLastSelectedPayType treats an empty name as no saved card.
		model.payType = PreferenceUtils.getValue(context, PayConstants.PAY_SHARE_KEY, PayConstants.BANK.BANK_TYPE, "");
		model.bankId = PreferenceUtils.getValue(context, PayConstants.PAY_SHARE_KEY, PayConstants.BANK.BANK_ID, "");
		model.bankName = PreferenceUtils.getValue(context, PayConstants.PAY_SHARE_KEY, PayConstants.BANK.BANK_NAME, "");
	}

	/**
	 * 修改信用卡或者储蓄卡的选中信息
	 * 
	 * @param isCredit
	 * @param position
	 */
	public void changeCard(Context context, boolean isCredit, int position) {
		// 修改上次使用的银行信息
		BankListCacheBean.Bank bank;
		// position indexes the cached credit or debit list filled by
		// generateBankListModelFromResult; an index outside that list throws from ArrayList.get.
		if (isCredit) {
			bank = BankListCacheBean.getInstance().creditList.get(position);
		} else {
			bank = BankListCacheBean.getInstance().debitList.get(position);
		}

		PreferenceUtils.saveValue(context, PayConstants.PAY_SHARE_KEY, PayConstants.BANK.BANK_TYPE, bank.payType);
		PreferenceUtils.saveValue(context, PayConstants.PAY_SHARE_KEY, PayConstants.BANK.BANK_ID, bank.bankId);
		PreferenceUtils.saveValue(context, PayConstants.PAY_SHARE_KEY, PayConstants.BANK.BANK_NAME, bank.bankName);

		// 修改当前支付的银行信息
		PayTypeSelectModel payTypeSelectModel = PayTypeSelectCacheBean.getInstance().payTypeSelectModel;
		// The selection now holds the same Bank object as the cached list, not a copy.
		payTypeSelectModel.bank = bank;
	}

	/**
	 * 获取支付方式，静默处理，回调抛出数据源直接刷新自己view
	 * 
	 * @param context
	 *            Context from outside
	 * @param modelForPay
	 *            订单信息实体
	 */
	public void getPayTypes(Context context, OrderModelForPay modelForPay, VipAPICallback cb) {
		GetPayTypeRequest param = new GetPayTypeRequest();
		param.clientType = PayConstants.CLIENTTYPE;
		param.systemType = PayConstants.SYSTEMTYPE;
		param.appName = PayConstants.APPNAME;
		param.money = modelForPay.money;
		// A null or empty suppliers value is sent as "0".
		if (TextUtils.isEmpty(modelForPay.suppliers)) {
			param.suppliers = "0";
		} else {
			param.suppliers = modelForPay.suppliers;
		}
		param.warehouse = modelForPay.warehouse;
		param.marsCid = PayUtils.getMid(context);
		param.appVersion = PayConstants.APP_VERSION;
		param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		param.areaId = modelForPay.areaId;
		param.addressId = modelForPay.addressId;
		param.filterCashOnDelivery = modelForPay.filterCashOnDelivery;
		param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		param.orderSn = modelForPay.orderSn;
		// The callback receives the result directly; nothing in this method touches the cache.
		getPayManager().getPayTypes(param, cb);
	}

	/**
	 * 执行支付宝支付
	 *
	 * @param context
	 *            Activity from outside
	 * 
	 * @param cb
	 *            call back for updating information or error information
	 */
	public void aliPay(Context context, PayTypeSelectModel selectModel, ExecutePayModel param, VipAPICallback cb) {
		PayRequest request = new PayRequest();
		request.operate = PayConstants.OPERATE;
		request.orders = param.orderIds;
		// The payType comes from the selection model, unlike the WeChat request, which always
		// sends TAG_PAY_TYPE_WEIXIN.
		request.payType = selectModel.getPayTypeForNetwork();
		request.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		request.clientType = PayConstants.CLIENTTYPE;
		request.appName = PayConstants.APPNAME;
		request.appVersion = PayConstants.APP_VERSION;
		request.marsCid = PayUtils.getMid(context);
		request.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		getPayManager().aliPay(request, cb);
	}

	/**
	 * Carries the same identity and session fields as the other requests, with no order data.
	 */
	private GetBankListRequest genBankListRequest(Activity activity) {
		GetBankListRequest param = new GetBankListRequest();
		param.clientType = PayConstants.CLIENTTYPE;
		param.appName = PayConstants.APPNAME;
		param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		param.appVersion = PayConstants.APP_VERSION;
		param.marsCid = PayUtils.getMid(activity);
		param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		return param;
	}

	/**
	 * Both cached lists are cleared and refilled in place, so anyone holding a reference to them
	 * sees the new content; a null result leaves both lists empty. Each server bank is copied
	 * field by field into a new cache Bank.
	 */
	public void generateBankListModelFromResult(GetBankListResponse.Result result) {
		ArrayList<BankListCacheBean.Bank> bean_creditList = BankListCacheBean.getInstance().creditList;
		bean_creditList.clear();

		ArrayList<BankListCacheBean.Bank> bean_debitList = BankListCacheBean.getInstance().debitList;
		bean_debitList.clear();
		if (result != null) {
			GetBankListResponse.Bank bank;
			com.synerel.sdk.pay.model.entity.BankListCacheBean.Bank uiBank;

			ArrayList<GetBankListResponse.Bank> creditList = result.credit;
			ArrayList<GetBankListResponse.Bank> debitList = result.debit;
			int size = creditList.size();
			for (int i = 0; i < size; i++) {
				bank = creditList.get(i);
				uiBank = new com.synerel.sdk.pay.model.entity.BankListCacheBean.Bank();
				uiBank.bankId = bank.bankId;
				uiBank.bankName = bank.bankName;
				uiBank.payName = bank.payName;
				uiBank.payType = bank.payType;
				uiBank.pmsPayId = bank.pmsPayId;
				uiBank.payUrl = bank.payUrl;
				uiBank.sort = bank.sort;
				bean_creditList.add(uiBank);
			}

			size = debitList.size();
			for (int i = 0; i < size; i++) {
				bank = debitList.get(i);
				uiBank = new com.synerel.sdk.pay.model.entity.BankListCacheBean.Bank();
				uiBank.bankId = bank.bankId;
				uiBank.bankName = bank.bankName;
				uiBank.payName = bank.payName;
				uiBank.payType = bank.payType;
				uiBank.pmsPayId = bank.pmsPayId;
				uiBank.payUrl = bank.payUrl;
				uiBank.sort = bank.sort;
				bean_debitList.add(uiBank);
			}
		}
	}

	/**
	 * 获取银行卡列表，回调中需要调用修改ChangeCardActivity的相关数据
	 * 
	 * @param activity
	 *            Activity from outside
	 */
	public void getBankList(final Activity activity) {
		getPayManager().getBankList(genBankListRequest(activity), new VipAPICallback() {

			@Override
			public void onSuccess(Object response) {
				GetBankListResponse.Result result = (GetBankListResponse.Result) response;
				// The code extra is PAY_RESULT_SUCCESS. The cache is refreshed before the
				// broadcast is sent, so receivers that read BankListCacheBean see the new lists.
				Intent it = new Intent(PayConstants.ACTIONS.ACTION_GET_BANKLIST_RESULT);
				PayUtils.addSuccessResult(it);
				// 刷新缓存内的内容
				generateBankListModelFromResult(result);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}

			// A failure sends the same action with RESULT_FAIL and the message, so listeners stop
			// waiting; the cached lists are left as they were.
			@Override
			public void onFailed(VipAPIStatus error) {
				Intent it = new Intent(PayConstants.ACTIONS.ACTION_GET_BANKLIST_RESULT);
				it.putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.RESULT_FAIL);
				it.putExtra(PayConstants.PAY_RESULT_MSG, error.getMessage());
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}
		});
	}

	/**
	 * dealWith payment information from net and update cache information
	 * 
	 * @param response
	 */
	private void parseWeixinPayModel(WeixinPayResponse response) {
		com.synerel.sdk.pay.model.entity.WeixinPayParamsCacheBean model = WeixinPayParamsCacheBean.getInstance();
		// A missing response, a missing status or a status of "-1" marks the cache as failed by
		// setting status to "-1". The other fields then keep whatever the previous call stored.
		if (response != null && response.status != null && !response.status.equals("-1")) {
			model.status = response.status;
			model.appid = response.content.appid;
			model.noncestr = response.content.noncestr;
			model.packageValue = response.content.packageValue;
			model.partnerid = response.content.partnerid;
			model.prepayid = response.content.prepayid;
			model.timestamp = response.content.timestamp;
			model.sign = response.content.sign;
		} else {
			model.status = "-1";
		}
	}

	private PayRequest genwWeixinPayRequest(Activity activity) {
		PayRequest request = new PayRequest();
		request.operate = PayConstants.OPERATE;
		// The orders come from the WeChat cache, which must already hold them when weixinPay is
		// called.
		request.orders = WeixinPayParamsCacheBean.getInstance().orders;
		request.payType = PayConstants.TAG_PAY_TYPE_WEIXIN;
		request.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		request.clientType = PayConstants.CLIENTTYPE;
		request.appName = PayConstants.APPNAME;
		request.appVersion = PayConstants.APP_VERSION;
		request.marsCid = PayUtils.getMid(activity);
		request.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		return request;
	}

	/**
	 * 获取微信支付参数
	 * 
	 * @param activity
	 *            Activity from outside
	 */
	public void weixinPay(final Activity activity) {
		// Both outcomes send the same action with no extras. Receivers can tell success from
		// failure only by WeixinPayParamsCacheBean.status, which is "-1" after a failure.
		getPayManager().weixinPay(genwWeixinPayRequest(activity), new VipAPICallback() {

			@Override
			public void onSuccess(Object response) {
				Intent it = new Intent(PayConstants.ACTIONS.ACTION_GET_WEIXIN_PAY_PARAMS);
				WeixinPayResponse object = (WeixinPayResponse) response;
				parseWeixinPayModel(object);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}

			@Override
			public void onFailed(VipAPIStatus error) {
				Intent it = new Intent(PayConstants.ACTIONS.ACTION_GET_WEIXIN_PAY_PARAMS);
				parseWeixinPayModel(null);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}

		});
	}
}
