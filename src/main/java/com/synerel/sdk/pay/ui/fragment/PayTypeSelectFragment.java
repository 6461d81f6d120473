/*
 * Shows the payment methods an order supports as a list of tappable rows and records the user's
 * choice in a shared selection model. initData reads the order from the arguments, takes the model
 * from the PayTypeSelectCacheBean singleton, clears its selected type, reads the last-used type
 * from preferences and calls requestPayTypes. A successful response goes to fillPayTypeView, which
 * inflates one row per enabled method and preselects the row whose tag equals the last-used type.
 * Taps pass through onClick and refreshCheckState, which use mCurrentView to deselect the previous
 * row. The bank-card row opens a card-selection activity whose result returns through
 * onActivityResult into onPayChangeCard.
 */
package com.synerel.sdk.pay.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.PreferenceUtils;
import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.common.PayUtils;
import com.synerel.sdk.pay.control.PayTypeListViewHolder;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.model.entity.PayTypeSelectCacheBean;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;
import com.synerel.sdk.pay.model.entity.PayTypeSupportModel;
import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;
import com.synerel.sdk.pay.otherpay.alipay.AlipayUtil;
import com.synerel.sdk.pay.ui.activity.ChangeBankCardActivity;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;

/**
 * 支付选择界面
 */
public class PayTypeSelectFragment extends BaseFragment implements View.OnClickListener, PayTypeListViewHolder {
	protected View rootview;
	/**
	 * 加载图标布局
	 */
	protected FrameLayout mLoadingLayout;
	/**
	 * 支付方式列表容器
	 */
	protected LinearLayout mPayTypeContainer;
	/**
	 * 当前选中的View。用于控制选中状态显示
	 */
	protected View mCurrentView;

	/**
	 * 上次使用的支付方式，无记录时为-1
	 */
	protected int lastPayType = PayConstants.PAY_TYPE.PAY_TYPE_NONE;
	/**
	 * 订单信息
	 */
	protected OrderModelForPay order_info;

	/**
	 * Request code passed to startActivityForResult when the card-selection screen is opened.
	 */
	protected static final int REQUEST_SELECT_BANK_CAR = 101;

	/**
	 * Set only when fillPayTypeView adds the bank-card row; onPayChangeCard dereferences it,
	 * mBankNameText and changeBankBtn, so those three stay null until that row exists.
	 */
	protected View bankPayView;

	protected TextView mBankNameText;

	protected TextView changeBankBtn;

	/**
	 * 支付方式选择结果
	 */
	protected PayTypeSelectModel mSelectModel;

	/** 是否已成功加载支付方式列表 */
	protected boolean hasLoadPayTypes;

	/**
	 * Optional activity for card selection; if still null when startBankCardSelectForResult runs,
	 * ChangeBankCardActivity is stored here.
	 */
	protected Class<?> mBankCardSelectActivityClass;

	@Override
	protected int provideLayoutResId() {
		return R.layout.paytype_container_layout;
	}

	@Override
	protected void initView(View rootView) {
		mLoadingLayout = (FrameLayout) rootView.findViewById(R.id.loading_layout);
		mPayTypeContainer = (LinearLayout) rootView.findViewById(R.id.pay_type_container);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData(View rootView, Bundle savedInstanceState) {
		Bundle bun = getArguments();
		if (bun != null) {
			order_info = (OrderModelForPay) bun.getSerializable("order_info");
		}
		// The model is a shared singleton. Resetting selectPayType means a choice from an earlier
		// visit does not carry over; only the row builders set it again.
		mSelectModel = PayTypeSelectCacheBean.getInstance().payTypeSelectModel;
		mSelectModel.selectPayType = PayConstants.PAY_TYPE.PAY_TYPE_NONE;

		// Falls back to PAY_TYPE_NONE, the same value used to mean no selection.
		lastPayType = PreferenceUtils.getValue(getActivity(), PayConstants.PAY_SHARE_KEY, PayConstants.PAY_TYPE.PAY_TYPE_KEY, PayConstants.PAY_TYPE.PAY_TYPE_NONE);
		// requestPayTypes touches mPayTypeContainer and mLoadingLayout, so initView must already
		// have run.
		requestPayTypes();

	}

	@Override
	protected boolean hasSDKTitleBar() {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		cpPage();
	}

	/**
	 * cp记录
	 */
	protected void cpPage() {
		// A page entry is recorded only when there is a parent fragment whose class simple name is
		// not NewCheckoutMainFragment. With no parent, nothing is recorded.
		if (getParentFragment() != null
				&& !getParentFragment().getClass().getSimpleName().equals("NewCheckoutMainFragment")) {
			CpPage page = new CpPage(CpConfig.page_prefix + "pay_type");
			CpPage.enter(page);
		}
	}

	public void setChangeBankCardActivityClass(Class<?> cls) {
		this.mBankCardSelectActivityClass = cls;
	}

	/**
	 * 重新请求支付类型列表
	 */
	@Override
	public void requestPayTypes() {
		// The flag and the rows are cleared before the request, so checkWhetherPayTypeLoaded
		// reports false while the request is in flight.
		hasLoadPayTypes = false;
		mPayTypeContainer.removeAllViews();
		mLoadingLayout.setVisibility(View.VISIBLE);
		PayCreator.getPayController().getPayTypes(getActivity(), order_info, new VipAPICallback() {
			@Override
			public void onSuccess(Object response) {
				// The reply can arrive after the fragment has left its activity; a null activity
				// means the reply is ignored.
				if (getActivity() == null) {
					return;
				}
				hasLoadPayTypes = true;//标记已经请求返回
				mLoadingLayout.setVisibility(View.GONE);
				fillPayTypeView((PayTypeSupportModel) response);
			}

			@Override
			public void onFailed(VipAPIStatus status) {
				if (getActivity() == null) {
					return;
				}
				hasLoadPayTypes = false;
				CustomDialogBuilder builder = new CustomDialogBuilder(PayTypeSelectFragment.this.getActivity());
				// Here this is the callback itself. Retry passes the same callback again, so a
				// repeated failure shows the dialog again and a success fills the list.
				final VipAPICallback o = this;
				builder.text(BaseApplication.getAppContext().getString(R.string.pay_ali_pay_choose_fail))
						.leftBtn(BaseApplication.getAppContext().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Cancel leaves an empty list with hasLoadPayTypes false;
										// a later checkHasLoadPayTypes call starts the request
										// again.
										mLoadingLayout.setVisibility(View.GONE);
									}
								})
						.rightBtn(BaseApplication.getAppContext().getString(R.string.retry),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										mLoadingLayout.setVisibility(View.VISIBLE);
										PayCreator.getPayController().getPayTypes(PayTypeSelectFragment.this.getActivity(), order_info, o);
									}
								});
				builder.build().show();
			}
		});
	}

	/**
	 * 响应修改银行卡活动返回结果
	 * 
	 * @param data 来自onActvityResult的数据
	 */
	public void onPayChangeCard(Intent data) {
		if (data != null) {
			// Only an intent with this action counts. A null intent or any other action leaves the
			// selection unchanged.
			if ("action_pay_change_card".equals(data.getAction())) {
				mSelectModel.selectPayType = PayConstants.PAY_TYPE.PAY_TYPE_CARD;
				changeBankBtn.setVisibility(View.VISIBLE);
				// The bank name comes from mSelectModel.bank, not from the intent.
				mBankNameText.setText(mSelectModel.bank.bankName);
				// 7 is the tag the bank-card row is built with, so that row becomes current and
				// the previously selected row is cleared.
				refreshCheckState(bankPayView, 7);
			}

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The row is inflated unattached and then added by hand. Its tag carries payType, which
	 * onClick reads back. If payType equals lastPayType, the row is preselected and becomes
	 * mCurrentView.
	 */
	protected View addOnePayTypeView(int payType, String payTypeName, int payTypeResource) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout, mPayTypeContainer, false);

		setTextValue(view, R.id.paytype_title_tv, payTypeName);

		ImageView img = (ImageView) view.findViewById(R.id.paytype_iv);
		img.setImageResource(payTypeResource);

		view.setTag(payType);

		mPayTypeContainer.addView(view);
		view.setOnClickListener(this);

		//最后一次使用支付方式，将其设置为默认选中
		if (lastPayType == payType) {
			mSelectModel.selectPayType = payType;
			mCurrentView = view;
			view.setSelected(true);

		}
		return view;
	}

	/**
	 * 添加一个钱包支付方式
	 * 
	 * @param isVipWalletBind 是否绑定过钱包
	 */
	protected void addWalletPayTypeView(boolean isVipWalletBind) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_wallet_item_layout, mPayTypeContainer, false);
		TextView bindBtn = (TextView)view.findViewById(R.id.paytyp_wallet_bt);
		// Tag 8 makes refreshCheckState treat this row as a toggle rather than an exclusive
		// choice.
		view.setTag(8);
		mPayTypeContainer.addView(view);
		view.setOnClickListener(this);
		// When the wallet is bound, the row becomes mCurrentView and shows its button. It is not
		// marked selected, and selectPayType is unchanged.
		if(isVipWalletBind){
			mCurrentView = view;
			bindBtn.setVisibility(View.VISIBLE);
		}
	}

	protected View addWeiXinPayTypeView() {
		int payType = 1;
		String payTypeName = getString(R.string.pay_type_weixin);
		int payTypeResource = R.drawable.icon_pay_weixin_selector;
		boolean clientSupport = false;

		int clientState = PayUtils.checkWeixinPayClientState(getActivity());
		// Only client state 2 enables the row; every other state greys it out.
		if (clientState == 2) {
			clientSupport = true;
		}

		View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout, mPayTypeContainer, false);

		setTextValue(view, R.id.paytype_title_tv, payTypeName);

		ImageView img = (ImageView) view.findViewById(R.id.paytype_iv);
		img.setImageResource(payTypeResource);

		view.setTag(payType);

		mPayTypeContainer.addView(view);

		if (clientSupport) {
			//微信插件可以支持，即还原所有状态，供用户点击
			view.setEnabled(true);
			view.setOnClickListener(this);

			//最后一次使用支付方式，将其设置为默认选中
			if (lastPayType == payType) {
				mSelectModel.selectPayType = payType;
				mCurrentView = view;
				view.setSelected(true);
			}
		} else {
			//微信插件不可用，灰显该支付按钮
			TextView stateText = (TextView) view.findViewById(R.id.paytype_discribe_tv);
			// State 0 shows the not-installed label. State 1 sets the unsupported text but keeps
			// it hidden. Any other state leaves the description as inflated.
			if (clientState == 0) {
				//未装客户端，显示提示：未安装
				stateText.setVisibility(View.VISIBLE);
				stateText.setText(R.string.pay_wx_pay_client_unexist_label);
			} else if (clientState == 1) {
				stateText.setVisibility(View.GONE);
				stateText.setText(R.string.pay_wx_pay_client_unsupport_label);
			}

			// With no listener and disabled, the row can never reach onClick. It is also never
			// preselected, even if it was the last-used type.
			view.setEnabled(false);
			view.setOnClickListener(null);
		}
		return view;
	}

	protected View addAliPayTypeView() {
		int payType = 4;
		String payTypeName = getString(R.string.pay_type_alipay);
		int payTypeResource = R.drawable.icon_pay_alipay_selector;

		boolean clientSupport = false;

		int clientState = AlipayUtil.checkAliPayClientState(getActivity());
		// Any client state other than 0 counts as supported.
		if (clientState != 0) {
			clientSupport = true;
		} 

		View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout, mPayTypeContainer, false);

		setTextValue(view, R.id.paytype_title_tv, payTypeName);

		ImageView img = (ImageView) view.findViewById(R.id.paytype_iv);
		img.setImageResource(payTypeResource);

		view.setTag(payType);

		mPayTypeContainer.addView(view);

		if (clientSupport) {
			//支付宝可以支持所有版本，即还原所有状态，供用户点击
			view.setEnabled(true);
			view.setOnClickListener(this);

			//最后一次使用支付方式，将其设置为默认选中
			if (lastPayType == payType) {
				mSelectModel.selectPayType = payType;
				mCurrentView = view;
				view.setSelected(true);
			}
		} else {
			//灰显该支付按钮
			TextView stateText = (TextView) view.findViewById(R.id.paytype_discribe_tv);
			if (clientState == 0) {
				//未装客户端，显示提示：未安装
				stateText.setVisibility(View.VISIBLE);
				stateText.setText(R.string.pay_alipay_client_unexist_label);
			}

			view.setEnabled(false);
			view.setOnClickListener(null);
		}
		return view;
	}

	/**
	 * Unlike the other wallet-app rows, this one runs no client check and is always enabled, with
	 * tag 5.
	 */
	protected View addAliPaySDKTypeView() {
		int payType = 5;
		String payTypeName = getString(R.string.pay_type_alipay);
		int payTypeResource = R.drawable.icon_pay_alipay_selector;

		View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout, mPayTypeContainer, false);

		setTextValue(view, R.id.paytype_title_tv, payTypeName);

		ImageView img = (ImageView) view.findViewById(R.id.paytype_iv);
		img.setImageResource(payTypeResource);

		view.setTag(payType);

		mPayTypeContainer.addView(view);

		//支付宝可以支持所有版本，即还原所有状态，供用户点击
		view.setEnabled(true);
		view.setOnClickListener(this);

		//最后一次使用支付方式，将其设置为默认选中
		if (lastPayType == payType) {
			mSelectModel.selectPayType = payType;
			mCurrentView = view;
			view.setSelected(true);
		}

		return view;
	}

	protected void addBankPayTypeView(int payType, String payTypeName, int payTypeResource) {
		// Built on the generic row builder, so the bank row can be preselected like any other
		// before the card details below are applied.
		bankPayView = addOnePayTypeView(payType, payTypeName, payTypeResource);
		mBankNameText = (TextView) bankPayView.findViewById(R.id.paytype_discribe_tv);
		mBankNameText.setVisibility(View.VISIBLE);
		mBankNameText.setText(getString(R.string.pay_type_card_desc));
		changeBankBtn = (TextView) bankPayView.findViewById(R.id.paytyp_bt);
		changeBankBtn.setVisibility(View.VISIBLE);
		changeBankBtn.setOnClickListener(this);

		// Fills mSelectModel.bank with the last used card, which decides what follows.
		PayCreator.getPayController().loadLastBankPayInfo(getActivity(), mSelectModel.bank);

		// Without a bank name the card cannot be paid with directly. The change button is hidden,
		// and a preselection made by addOnePayTypeView is undone, leaving no current row.
		if (TextUtils.isEmpty(mSelectModel.bank.bankName)) {
			changeBankBtn.setVisibility(View.GONE);
			if (mSelectModel.selectPayType == PayConstants.PAY_TYPE.PAY_TYPE_CARD) {
				mSelectModel.selectPayType = PayConstants.PAY_TYPE.PAY_TYPE_NONE;
				bankPayView.setSelected(false);
				mCurrentView = null;
			}
		} else {
			changeBankBtn.setVisibility(View.VISIBLE);
			mBankNameText.setText(mSelectModel.bank.bankName);
		}

	}

	protected void fillPayTypeView(PayTypeSupportModel payTypeSupportModel) {
		// The call order below fixes the row order: wallet, Alipay SDK, WeChat, cash-on-delivery
		// card, cash-on-delivery cash, bank card. Either Alipay flag yields the single SDK row.
		// Each cash-on-delivery row needs isCODEnable as well as its own flag.
		mPayTypeContainer.removeAllViews();

		if (payTypeSupportModel.isVipWalletEnable) {
			addWalletPayTypeView(payTypeSupportModel.isVipWalletBind);
		}

		if (payTypeSupportModel.isAliPayEnable || payTypeSupportModel.isAliPaySDKEnable) {
			addAliPaySDKTypeView();
		}
		
		if (payTypeSupportModel.isWeiXinEnable) {
			addWeiXinPayTypeView();
		}

		if (payTypeSupportModel.isCODEnable) {
			if (payTypeSupportModel.isCODPosEnable) {
				addOnePayTypeView(3, getString(R.string.pay_type_cod_card), R.drawable.icon_pay_cod_card);
			}
			if (payTypeSupportModel.isCODCashEnable) {
				addOnePayTypeView(2, getString(R.string.pay_type_cod_cash), R.drawable.icon_pay_cod_cash);
			}

		}
		if (payTypeSupportModel.isCardEnable) {
			addBankPayTypeView(7, getString(R.string.pay_type_card), R.drawable.icon_pay_bank);
		}

		// Sent locally after every row is in place, once per successful fill.
		Intent it = new Intent("action_paytype_load_complete");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(it);
	}

	@Override
	public void onClick(View view) {
		// The change-bank button has no tag, so i is null for it; checking its id first keeps the
		// comparisons below from unboxing null.
		Integer i = (Integer) view.getTag();
		if (view.getId() == R.id.paytyp_bt) {
			startBankCardSelectForResult(getActivity());
		} else {
			if (i == PayConstants.PAY_TYPE.PAY_TYPE_CARD) {//银行卡支付
				// Tapping the card row with no known card opens card selection instead of
				// selecting. Selection then waits for onPayChangeCard.
				if (mSelectModel.bank == null || TextUtils.isEmpty(mSelectModel.bank.bankName)) { 
					startBankCardSelectForResult(getActivity());
					return;
				}else{
					mSelectModel.selectPayType = PayConstants.PAY_TYPE.PAY_TYPE_CARD;
				}
			}else if (i == PayConstants.PAY_TYPE.PAY_TYPE_WALLET) {
				// The wallet toggles isUseWallet and leaves selectPayType alone, so it can be
				// combined with another method.
				mSelectModel.isUseWallet = !mSelectModel.isUseWallet;
			}else{
				mSelectModel.selectPayType = i;
			}
			refreshCheckState(view, i);
		}
	}

	protected void refreshCheckState(View view, Integer i) {
		// For any tag but 8, tapping the row that is already selected does nothing; otherwise the
		// old row is deselected. For tag 8 the row mirrors isUseWallet, and mCurrentView is
		// untouched.
		if (i != 8) {
			if (!view.isSelected()) {
				//改变选中状态
				if (mCurrentView != null) {
					mCurrentView.setSelected(false);
				}
				view.setSelected(true);
				mCurrentView = view;
			}
		} else {
			view.setSelected(mSelectModel.isUseWallet);
		}
	}

	private void setTextValue(View root, int id, String text) {
		TextView textview = (TextView) root.findViewById(id);
		textview.setText(text);
	}

	public PayTypeSelectModel getPayTypeSelectModel() {
		return mSelectModel;
	}

	@Override
	public boolean checkWhetherPayTypeLoaded() {
		return hasLoadPayTypes;
	}

	/**
	 * 检查是否选择了支付类型
	 * 
	 * @return true:已选择支付类型，false：未选择支付类型
	 */
	@Override
	public boolean hasSelectPayType() {
		// Returns false when the model is absent; otherwise the model decides.
		return mSelectModel != null && mSelectModel.hasSelectedPayType();
	}

	/**
	 * 返回选中的支付类型
	 * 
	 * @return 如果未选中，则返回null
	 */
	@Override
	public SelectedPayTypeInfo getSelectedPayType() {
		// Returns the shared model itself, so later taps change what the caller holds.
		return hasSelectPayType() ? mSelectModel : null;
	}

	public boolean checkHasLoadPayTypes() {
		// When nothing has loaded, this starts a new request but still returns false; the caller
		// has to ask again after the list arrives.
		if (checkWhetherPayTypeLoaded()) {
			return true;
		} else {
			requestPayTypes();
			return false;
		}
	}

	protected void startBankCardSelectForResult(Context context) {
		// The default is written into the field, so later launches reuse it.
		if (mBankCardSelectActivityClass == null) {
			mBankCardSelectActivityClass = ChangeBankCardActivity.class;
		}
		Intent it = new Intent(context, mBankCardSelectActivityClass);
		startActivityForResult(it, REQUEST_SELECT_BANK_CAR);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded whatever its request and result codes; onPayChangeCard filters
		// by the intent's action.
		onPayChangeCard(data);
	}
}
