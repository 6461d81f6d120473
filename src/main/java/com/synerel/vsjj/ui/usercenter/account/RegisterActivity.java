/*
 * Hosts a two-step registration in one container. It starts on the verification fragment, built
 * from the intent's ssid and mobile extras, and switches to the register fragment when
 * startRegisterFragment is called. Both fragments are created in init, so the switch only swaps
 * views. The back arrow and the back key both end the screen with RESULT_OK.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.usercenter.account.fragment.JuJiaRegisterCheckVerifyFragment;
import com.synerel.vsjj.ui.usercenter.account.fragment.JuJiaRegisterFragment;

public class RegisterActivity extends BaseActivity{
	private FragmentManager mFragmentManager;
	JuJiaRegisterCheckVerifyFragment registerCheckVerifyFragment;
	JuJiaRegisterFragment registerFragment;
	FrameLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		init();
	}
	
	@Override
	public Object onConnection(int actionId, Object... params) throws Exception {
		return super.onConnection(actionId, params);
	}

	@Override
	public void onProcessData(int actionId, Object result, Object... params) {
		super.onProcessData(actionId, result, params);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	void init() {
		layout = (FrameLayout) findViewById(R.id.fragment);
		mFragmentManager = getSupportFragmentManager();
		String mobile = getIntent().getStringExtra("mobile");
		String ssid = getIntent().getStringExtra("ssid");
		// Arguments go in the order ssid, mobile; an extra missing from the intent is passed on as
		// null.
		registerCheckVerifyFragment = JuJiaRegisterCheckVerifyFragment.newInstance(ssid,mobile);
		TextView title = (TextView)findViewById(R.id.title_TV);
		View goBack = findViewById(R.id.iv_goback);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		// replace keeps one fragment in the container, and no back-stack entry is added.
		FragmentTransaction transcation = mFragmentManager.beginTransaction();
		transcation.replace(R.id.fragment, registerCheckVerifyFragment);
		transcation.commit();
		// Created up front with the same mobile, so startRegisterFragment only has to swap it in.
		registerFragment = JuJiaRegisterFragment.newInstance(mobile);
		title.setText(getString(R.string.register));
	}
	/**
	 * Public so the second step can be started from outside; the verification fragment is replaced
	 * without a back-stack entry, so it cannot be returned to.
	 */
	public void startRegisterFragment() {
		FragmentTransaction transcation = mFragmentManager.beginTransaction();
		transcation.replace(R.id.fragment, registerFragment);
		transcation.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes with RESULT_OK, the same as the back arrow, so the caller
		// gets the same result whichever way the user leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
