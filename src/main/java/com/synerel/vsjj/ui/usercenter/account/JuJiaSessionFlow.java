/*
 * Sends the session SDK's normal-login and register entries to AccountActivity, told apart only by
 * the boolean isLogin extra; the WeiXin entry keeps the SDK's default.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.session.control.flow.SessionFlow;

public class JuJiaSessionFlow extends SessionFlow {

	@Override
	public void enterNormalLogin(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
		// Activity.
		context.startActivity(
				new Intent(context, AccountActivity.class)
				.putExtra("isLogin", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void enterRegister(Context context) {
		context.startActivity(
				new Intent(context, AccountActivity.class)
				.putExtra("isLogin", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void enterWeiXinLogin(Context context) {
		super.enterWeiXinLogin(context);
	}

}
