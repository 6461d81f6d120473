/*
 * Same payment-type selection as the SDK fragment, with the SDK title bar turned off.
 */
package com.synerel.vsjj.ui.pay;

import com.synerel.sdk.pay.ui.fragment.PayTypeSelectFragment;

/**
 * 付款方式选择Fragment，不显示SDK标题栏
 *
 */
public class JuJiaPayTypeSelectFragment extends PayTypeSelectFragment {
	@Override
	protected boolean hasSDKTitleBar() {
		return false;
	}
}
