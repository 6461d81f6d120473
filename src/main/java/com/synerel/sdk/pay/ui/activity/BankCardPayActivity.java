/*
 * Shows the bank's payment page in a WebView and turns the page's final redirect into a payment
 * result on the current OtherPayExecutor. initData gets that executor, binds this activity as its
 * UI callback and loads the URL passed in the intent. Every URL the WebView is about to open or
 * starts loading goes through handlePayResultUrl, which reads the result parameters and dispatches
 * at most once. onPayExecutorCallback, the bound CallbackForUI hook, closes the page, and
 * onDestroy calls dispatchForClosedCycle whenever the activity is really finishing with an
 * executor bound.
 */
package com.synerel.sdk.pay.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.common.PayUtils;
import com.synerel.sdk.pay.otherpay.CallbackForUI;
import com.synerel.sdk.pay.otherpay.OtherPayExecutor;

import java.util.Map;

/**
 * 银行卡支付页面：打开银行的支付页，页面最后跳转到带pay_result_code（及pay_result_msg）参数的地址时，
 * 按PAY_RESULT_*回传支付结果；未得到结果就关闭页面按支付失败处理
 */
public class BankCardPayActivity extends BaseActivity implements CallbackForUI {
	private static final String EXTRA_PAY_URL = "pay_url";

	protected WebView mWebView;

	protected OtherPayExecutor mExecutor;

	public static void startMe(Context context, String payUrl) {
		// FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, which Android requires
		// to start an activity.
		context.startActivity(new Intent(context, BankCardPayActivity.class)
				.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(EXTRA_PAY_URL, payUrl));
	}

	@Override
	protected int provideLayoutResId() {
		return R.layout.pay_bankcard_pay_activity;
	}

	@Override
	protected void initSDKTitleBar() {
		if (hasSDKTitleBar()) {
			getSDKTitleBar().setTitle(R.string.pay_type_card);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mWebView = (WebView) findViewById(R.id.pay_bankcard_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initListener() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for a result URL stops the WebView from loading it.
				return handlePayResultUrl(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// This also catches result URLs that start loading without passing
				// shouldOverrideUrlLoading, such as the one given to loadUrl; the super call is
				// skipped when the URL was handled.
				if (!handlePayResultUrl(url)) {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mExecutor = OtherPayExecutor.getCurrentOtherPayExecutor();
		// With no payment in progress the page closes at once; mExecutor stays null, so onDestroy
		// reports nothing.
		if (mExecutor == null) {
			finish();
			return;
		}
		mExecutor.bindCallbackForUI(this);
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_PAY_URL));
	}

	/**
	 * 支付结果地址：回传结果并返回true
	 */
	protected boolean handlePayResultUrl(String url) {
		// Because isDispatched is checked, only the first result URL counts; later ones return
		// false and load normally.
		if (url == null || mExecutor == null || mExecutor.isDispatched()) {
			return false;
		}
		Map<String, String> params = PayUtils.URLRequest(url);
		String code = params.get(PayConstants.PAY_RESULT_CODE);
		if (code == null) {
			return false;
		}
		String msg = params.get(PayConstants.PAY_RESULT_MSG);
		// A code equal to PAY_RESULT_SUCCESS means success and PAY_RESULT_CANCEL means cancel. Any
		// other code is a failure: an empty message gives the common failure, and otherwise the
		// URL-decoded message is passed on with PAY_RESULT_FAIL.
		if (String.valueOf(PayConstants.PAY_RESULT_SUCCESS).equals(code)) {
			mExecutor.dispatchSuccess();
		} else if (String.valueOf(PayConstants.PAY_RESULT_CANCEL).equals(code)) {
			mExecutor.dispatchCanceled(false);
		} else if (msg == null || msg.length() == 0) {
			mExecutor.dispatchOnFailedCommon(false);
		} else {
			mExecutor.dispatchOnFailed(PayConstants.PAY_RESULT_FAIL, Uri.decode(msg), false);
		}
		return true;
	}

	@Override
	public void onPayExecutorCallback() {
		finish();
	}

	@Override
	public void onLeftClicked() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing is false when the activity is only being recreated, so a rotation does not
		// report the page as closed.
		if (mExecutor != null && isFinishing()) {
			// 未得到支付结果就关闭了页面（重建时不算关闭）
			mExecutor.dispatchForClosedCycle();
		}
	}
}
