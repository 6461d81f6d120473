/*
 * Runs a bank-card payment. It checks that a bank is chosen, finds that bank's pay URL, adds the
 * order ids and opens BankCardPayActivity, which sends the result back through this executor. If
 * no URL is found and the context is an Activity, it shows progress, listens once for
 * ACTION_GET_BANKLIST_RESULT and asks the controller to fetch the bank list again. When that list
 * arrives, the lookup is retried once; if the fetch failed, the payment fails with the broadcast's
 * message.
 */
package com.synerel.sdk.pay.otherpay.bankcard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.custom.PaySupport;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.model.entity.BankListCacheBean;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;
import com.synerel.sdk.pay.otherpay.OtherPayExecutor;
import com.synerel.sdk.pay.ui.activity.BankCardPayActivity;

import java.util.ArrayList;

/**
 * 银行卡支付：打开所选银行的支付页面（地址来自银行列表接口），由支付页面回传结果
 */
public class BankCardExecutor extends OtherPayExecutor {

	/**
	 * 本地没有所选银行的支付地址时（如银行信息来自上次保存），先重新获取银行列表
	 */
	protected BroadcastReceiver mBankListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first means the receiver reacts to only one bank-list result for each
			// execute call.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
			PaySupport.hideProgress(mContext);
			if (intent.getIntExtra(PayConstants.PAY_RESULT_CODE, PayConstants.RESULT_FAIL) == PayConstants.PAY_RESULT_SUCCESS) {
				// If the new list still has no URL, openPayPage reports the common failure, so the
				// list is fetched at most once.
				openPayPage(findPayUrl());
			} else {
				dispatchOnFailed(-1, intent.getStringExtra(PayConstants.PAY_RESULT_MSG), false);
			}
		}
	};

	public BankCardExecutor(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayParam,
			ExecutePayCallback executePayCallback) {
		super(context, selectModel, executePayParam, executePayCallback);
	}

	@Override
	public void execute() {
		if (!mSelectModel.isBankCardSelected()) {
			dispatchOnFailed(-1, mContext.getString(R.string.order_choose_pay_no_bankcard), false);
			return;
		}
		String payUrl = findPayUrl();
		// getBankList needs an Activity, so a non-Activity context with no URL goes straight to
		// openPayPage and fails there.
		if (TextUtils.isEmpty(payUrl) && mContext instanceof Activity) {
			PaySupport.showProgress(mContext);
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mBankListReceiver,
					new IntentFilter(PayConstants.ACTIONS.ACTION_GET_BANKLIST_RESULT));
			PayCreator.getPayController().getBankList((Activity) mContext);
		} else {
			openPayPage(payUrl);
		}
	}

	/**
	 * 所选银行的支付地址：选中的银行自带，或按bankId在银行列表缓存中查找
	 */
	protected String findPayUrl() {
		// The bank is dereferenced without a null check; execute only gets here after
		// isBankCardSelected returned true.
		BankListCacheBean.Bank bank = mSelectModel.bank;
		if (!TextUtils.isEmpty(bank.payUrl)) {
			return bank.payUrl;
		}
		// Credit banks are searched before debit banks, and the first bank matching both bankId
		// and payType wins; null comes back when nothing matches, and the match's own payUrl may
		// be empty too.
		ArrayList<BankListCacheBean.Bank> banks = new ArrayList<BankListCacheBean.Bank>(BankListCacheBean.getInstance().creditList);
		banks.addAll(BankListCacheBean.getInstance().debitList);
		for (BankListCacheBean.Bank b : banks) {
			if (TextUtils.equals(b.bankId, bank.bankId) && TextUtils.equals(b.payType, bank.payType)) {
				return b.payUrl;
			}
		}
		return null;
	}

	protected void openPayPage(String payUrl) {
		if (TextUtils.isEmpty(payUrl)) {
			dispatchOnFailedCommon(false);
			return;
		}
		// A URL without '?' gets "?orders=" plus the ids, while one that already has a query gets
		// "&orders=" plus the ids; orderIds is appended exactly as stored.
		String url = payUrl + (payUrl.contains("?") ? "&" : "?") + "orders=" + mExecutePayParam.orderIds;
		BankCardPayActivity.startMe(mContext, url);
	}
}
