/*
 * Lets the user pick a new payment bank from a sectioned list of credit and debit banks. initData
 * registers for ACTION_GET_BANKLIST_RESULT, shows the cached banks at once and asks for a fresh
 * list. On each result the receiver shows a tip if the fetch failed, then redraws from
 * BankListCacheBean either way. Tapping a bank passes its group and its index within that group to
 * the controller's changeCard, then returns RESULT_OK with an ACTION_PAY_CHANGE_CARD intent and
 * finishes. The adapter flattens the two lists into rows, marking the row that matches the current
 * selection.
 */
package com.synerel.sdk.pay.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.custom.PaySupport;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.model.entity.BankListCacheBean;
import com.synerel.sdk.pay.model.entity.PayTypeSelectCacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换银行卡：列出信用卡、储蓄卡银行，选中后保存为当前支付银行，
 * 以ACTION_PAY_CHANGE_CARD的Intent返回
 */
public class ChangeBankCardActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected ListView mBankList_LV;

	protected View mEmpty_V;

	protected BankListAdapter mAdapter;

	protected BroadcastReceiver mBankListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PaySupport.hideProgress(ChangeBankCardActivity.this);
			// A missing code reads as RESULT_FAIL. Any code other than PAY_RESULT_SUCCESS shows
			// the broadcast's message, or the generic bank-list error when the message is empty.
			if (intent.getIntExtra(PayConstants.PAY_RESULT_CODE, PayConstants.RESULT_FAIL) != PayConstants.PAY_RESULT_SUCCESS) {
				String msg = intent.getStringExtra(PayConstants.PAY_RESULT_MSG);
				PaySupport.showTip(ChangeBankCardActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.pay_bank_list_fail) : msg);
			}
			// The list is redrawn even after a failure, so cached banks stay on screen.
			refreshBankList();
		}
	};

	@Override
	protected int provideLayoutResId() {
		return R.layout.pay_change_bankcard_activity;
	}

	@Override
	protected void initSDKTitleBar() {
		if (hasSDKTitleBar()) {
			getSDKTitleBar().setTitle(R.string.pay_change_bankcard_title);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mBankList_LV = (ListView) findViewById(R.id.pay_bank_list_lv);
		mEmpty_V = findViewById(R.id.pay_bank_list_empty_tv);
		mAdapter = new BankListAdapter();
		mBankList_LV.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		mBankList_LV.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		LocalBroadcastManager.getInstance(this).registerReceiver(mBankListReceiver,
				new IntentFilter(PayConstants.ACTIONS.ACTION_GET_BANKLIST_RESULT));
		// 先显示已缓存的银行，再刷新
		refreshBankList();
		PaySupport.showProgress(this);
		PayCreator.getPayController().getBankList(this);
	}

	protected void refreshBankList() {
		mAdapter.setData(BankListCacheBean.getInstance().creditList, BankListCacheBean.getInstance().debitList);
		// The adapter is empty only when both bank lists are empty, because a header is added only
		// for a non-empty section; the empty view and the list are then swapped.
		mEmpty_V.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		mBankList_LV.setVisibility(mAdapter.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Row row = mAdapter.getItem(position);
		// Header rows carry no bank. isEnabled already blocks clicks on them, and this check keeps
		// a stray click from doing anything.
		if (row.bank == null) {
			return;
		}
		// row.index is the position within its own credit or debit list, not in the flat list.
		// With two credit banks, the first debit bank sits at flat position 4 (credit header 0,
		// banks 1 and 2, debit header 3) but has index 0.
		PayCreator.getPayController().changeCard(this, row.isCredit, row.index);
		setResult(Activity.RESULT_OK, new Intent(PayConstants.ACTIONS.ACTION_PAY_CHANGE_CARD));
		finish();
	}

	@Override
	public void onLeftClicked() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The bank-list request may still be pending when the page closes, so the receiver is
		// removed and the progress hidden here.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBankListReceiver);
		PaySupport.hideProgress(this);
		super.onDestroy();
	}

	/**
	 * 列表的一行：分组标题（bank为null）或一个银行
	 */
	protected static class Row {
		/**
		 * For a header this is the section label; for a bank row it is the bank name.
		 */
		String title;
		BankListCacheBean.Bank bank;
		/**
		 * The group flag and index are passed unchanged to changeCard when the row is tapped.
		 */
		boolean isCredit;
		int index;
	}

	protected class BankListAdapter extends BaseAdapter {
		private List<Row> mRows = new ArrayList<Row>();

		public void setData(List<BankListCacheBean.Bank> creditList, List<BankListCacheBean.Bank> debitList) {
			// Rows are rebuilt from scratch on each call, credit section first.
			mRows.clear();
			addSection(getString(R.string.pay_bank_credit_section), creditList, true);
			addSection(getString(R.string.pay_bank_debit_section), debitList, false);
			notifyDataSetChanged();
		}

		private void addSection(String title, List<BankListCacheBean.Bank> banks, boolean isCredit) {
			// An empty list adds neither a header nor rows.
			if (banks.isEmpty()) {
				return;
			}
			Row header = new Row();
			header.title = title;
			mRows.add(header);
			for (int i = 0; i < banks.size(); i++) {
				Row row = new Row();
				row.bank = banks.get(i);
				row.title = row.bank.bankName;
				row.isCredit = isCredit;
				row.index = i;
				mRows.add(row);
			}
		}

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Row getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Type 1 is a header and type 0 a bank, so a recycled convertView always already has
			// the matching layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).bank == null ? 1 : 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItem(position).bank != null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = getItem(position);
			if (row.bank == null) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.pay_bank_section_layout, parent, false);
				}
				((TextView) convertView.findViewById(R.id.pay_bank_section_tv)).setText(row.title);
			} else {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.pay_bank_item_layout, parent, false);
				}
				((TextView) convertView.findViewById(R.id.pay_bank_name_tv)).setText(row.title);
				// 当前使用的银行显示为选中
				BankListCacheBean.Bank current = PayTypeSelectCacheBean.getInstance().payTypeSelectModel.bank;
				convertView.setSelected(current != null && TextUtils.equals(current.bankId, row.bank.bankId)
						&& TextUtils.equals(current.payType, row.bank.payType));
			}
			return convertView;
		}
	}
}
