/*
 * Replaces the SDK's handling for a device with no Alipay client installed. It hides the progress
 * dialog and shows a two-button prompt. One callback shows a toast asking for another payment
 * method, and the other opens the Alipay mobile site in a browser.
 */
package com.synerel.vsjj.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.synerel.sdk.pay.control.flow.AliPayFlow;
import com.synerel.vsjj.R;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.view.SimpleProgressDialog;
import com.synerel.vsjj.view.dialog.PromptDialog;

public class JuJiaAliPayFlow extends AliPayFlow {
	@Override
	public void processNoAliClientInstalled(final Context context) {
		SimpleProgressDialog.dismiss();
		PromptDialog.getInstance(context).showDialog(context.getString(R.string.pay_ali_pay_dialog_context),
				context.getString(R.string.address_del_cancel),
				context.getString(R.string.address_del_ok), new PromptDialog.OnClickBtnCallback() {
					
					@Override
					public void positiveClick() {
						ToastManager.show(context, "请选择其他支付");
					}
					
					@Override
					public void negativeClick() {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://m.alipay.com");
						intent.setData(content_url);
						// Required because context may not be an Activity, and starting an
						// activity from a non-Activity context without this flag throws.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
	}
}
