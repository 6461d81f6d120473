/*
 * Pay implementation registered by Pay.init. Entering the selection screen and executing a payment
 * go straight to the controller from PayCreator. This class itself does two things: it rebuilds
 * the last chosen pay type from preferences when the cache holds no selection, and it mounts the
 * pay-type list fragment into a host container.
 */
package com.synerel.sdk.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.PreferenceUtils;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.custom.PayFragmentCreator;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.control.PayTypeListViewHolder;
import com.synerel.sdk.pay.control.SelectPayTypeCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.model.entity.PayTypeSelectCacheBean;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;
import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;
import com.synerel.sdk.pay.ui.fragment.PayTypeSelectFragment;

/**
 * PayInterface接口实现
 * 
 */
public class PayInterfaceImpl implements PayInterface {

	@Override
	public void enterSelectPayType(Context context, OrderModelForPay model, SelectPayTypeCallback callback) {
		PayCreator.getPayController().enterSelectPayType(context, model, callback);
	}

	@Override
	public SelectedPayTypeInfo getLastSelectedPayType(Context context) {
		// selectModel is the shared cached instance, so the assignment below changes the same
		// cache that executePay later reads, not a copy.
		PayTypeSelectModel selectModel = PayTypeSelectCacheBean.getInstance().payTypeSelectModel;
		if (!selectModel.hasSelectedPayType()) {
			// Falls back to the type that PayController.executePay saved; PAY_TYPE_NONE is the
			// default read back when nothing was ever saved.
			int lastPayType = PreferenceUtils.getValue(context, PayConstants.PAY_SHARE_KEY, PayConstants.PAY_TYPE.PAY_TYPE_KEY, PayConstants.PAY_TYPE.PAY_TYPE_NONE);
			if (lastPayType == PayConstants.PAY_TYPE.PAY_TYPE_NONE) {
				selectModel = null;
			} else {
				if (lastPayType == PayConstants.PAY_TYPE.PAY_TYPE_CARD) {
					// A card type is only usable together with the last bank saved by changeCard.
					// If no bank was saved, the name comes back empty, null is returned and the
					// cached type is not set.
					PayCreator.getPayController().loadLastBankPayInfo(context, selectModel.bank);
					if (selectModel.bank == null || TextUtils.isEmpty(selectModel.bank.bankName)) {
						return null;
					}
				}
				selectModel.selectPayType = lastPayType;
			}
		}
		return selectModel;
	}

	@Override
	public PayTypeListViewHolder generatePayTypeView(FragmentManager fm, int containerID, OrderModelForPay model) {
		FragmentTransaction ft = fm.beginTransaction();
		PayTypeSelectFragment f = (PayTypeSelectFragment) PayFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_PayTypeSelectFragment);
		f.setChangeBankCardActivityClass(PayCreator.getPayFlow().getChangeBankActivityClass());
		Bundle bun = new Bundle();
		bun.putSerializable("order_info", model);
		f.setArguments(bun);
		// replace under the tag "paytype" swaps out any fragment already in the container;
		// commitAllowingStateLoss lets the commit proceed even after the host has saved its state.
		ft.replace(containerID, f, "paytype");
		ft.commitAllowingStateLoss();
		// The fragment itself is the returned holder.
		return f;
	}

	@Override
	public void executePay(Context context, ExecutePayModel param, ExecutePayCallback callback) {
		PayCreator.getPayController().executePay(context, param, callback);
	}
}
