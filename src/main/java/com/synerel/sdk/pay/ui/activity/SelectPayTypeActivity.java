/*
 * Shows the pay-type choice for the order held by the pay controller and reports that choice back
 * once, when the screen really closes. initView finishes at once if there is no order; otherwise
 * it builds PayTypeSelectFragment with the order under "order_info" and the flow's change-bank
 * activity class. The confirm button closes the screen only when a pay type is selected, setting
 * mConfirmed. onDestroy then passes the fragment's selection if confirmed, or null otherwise, to
 * dispatchSelectPayType.
 */
package com.synerel.sdk.pay.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.custom.PayFragmentCreator;
import com.synerel.sdk.custom.PaySupport;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.ui.fragment.PayTypeSelectFragment;

/**
 * 选择支付方式界面：订单信息来自PayController.enterSelectPayType，
 * 确定后回调选中的支付方式，其他方式离开时回调用户取消
 */
public class SelectPayTypeActivity extends BaseActivity {
	protected PayTypeSelectFragment mPayTypeFragment;

	protected View mConfirm_V;

	/** 用户是否点了确定 */
	protected boolean mConfirmed;

	public static void startMe(Context context) {
		context.startActivity(new Intent(context, SelectPayTypeActivity.class)
				.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected int provideLayoutResId() {
		return R.layout.pay_select_paytype_activity;
	}

	@Override
	protected void initSDKTitleBar() {
		if (hasSDKTitleBar()) {
			getSDKTitleBar().setTitle(R.string.pay_select_paytype_title);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mConfirm_V = findViewById(R.id.pay_select_confirm_btn);
		OrderModelForPay model = PayCreator.getPayController().getSelectPayTypeOrderModelForPay();
		// Finishing here still reaches onDestroy, which reports null because mConfirmed is false.
		if (model == null) {
			// 没有待选择支付方式的订单
			finish();
			return;
		}
		mPayTypeFragment = (PayTypeSelectFragment) PayFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SelectPayTypeFragment);
		mPayTypeFragment.setChangeBankCardActivityClass(PayCreator.getPayFlow().getChangeBankActivityClass());
		Bundle bun = new Bundle();
		bun.putSerializable("order_info", model);
		mPayTypeFragment.setArguments(bun);
		getSupportFragmentManager().beginTransaction().replace(R.id.pay_select_container, mPayTypeFragment, "paytype").commit();
	}

	@Override
	protected void initListener() {
		mConfirm_V.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPayTypeFragment is null when initView returned early, and confirming without a
				// selection only shows a tip.
				if (mPayTypeFragment != null && mPayTypeFragment.hasSelectPayType()) {
					mConfirmed = true;
					finish();
				} else {
					PaySupport.showTip(SelectPayTypeActivity.this, getString(R.string.walletPayType));
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onLeftClicked() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未确定时（返回、关闭）按用户取消回调；重建时不回调
		if (isFinishing()) {
			// mConfirmed is set only after hasSelectPayType passed on a non-null fragment, so the
			// confirmed branch never reads a null fragment; null stands for the user leaving
			// without choosing.
			PayCreator.getPayController().dispatchSelectPayType(mConfirmed ? mPayTypeFragment.getPayTypeSelectModel() : null);
		}
	}
}
