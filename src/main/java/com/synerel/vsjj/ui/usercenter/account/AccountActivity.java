/*
 * Hosts the login and register screens in one fragment container. It picks the first screen from
 * the "isLogin" extra and keeps the title text matching whichever screen is shown. goToLogin lets
 * the register flow switch to login with the phone number already filled in.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.usercenter.account.fragment.JuJiaLoginFragment;
import com.synerel.vsjj.ui.usercenter.account.fragment.JuJiaRegisterGetVerifyFragment;

/**
 * 登录/注册入口。extra "isLogin" 为true时显示登录页(JuJiaLoginFragment)，
 * 为false时显示注册第一步(JuJiaRegisterGetVerifyFragment)。
 * 代替SDK的登录页：登录成功后由LoginFragment关闭本页，其onDestroy回调SDK的登录结果。
 */
public class AccountActivity extends BaseActivity {

	private FragmentManager mFragmentManager;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		mFragmentManager = getSupportFragmentManager();
		mTitle = (TextView) findViewById(R.id.title_TV);
		findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 重建时FragmentManager已还原原来的页面
		if (savedInstanceState == null) {
			// The default is true, so an intent without the extra opens login.
			if (getIntent().getBooleanExtra("isLogin", true)) {
				showLogin();
			} else {
				showRegister();
			}
		}
	}

	/**
	 * Returns the new fragment so goToLogin can fill in its phone field.
	 */
	private JuJiaLoginFragment showLogin() {
		JuJiaLoginFragment loginFragment = new JuJiaLoginFragment();
		// replace without addToBackStack swaps out the current page, so the back key closes the
		// activity instead of returning to register.
		mFragmentManager.beginTransaction().replace(R.id.fragment, loginFragment).commit();
		mTitle.setText(getString(R.string.login));
		return loginFragment;
	}

	private void showRegister() {
		mFragmentManager.beginTransaction().replace(R.id.fragment, new JuJiaRegisterGetVerifyFragment()).commit();
		mTitle.setText(getString(R.string.register));
	}

	/**
	 * 手机号已注册：从注册页切换到登录页，并填入该手机号
	 */
	public void goToLogin(String mobile) {
		JuJiaLoginFragment loginFragment = showLogin();
		// 立即执行切换，登录页的输入框建好后再填手机号
		mFragmentManager.executePendingTransactions();
		// The view exists only if the transaction really created it. The check keeps setMobileNum
		// from running on a fragment without a view.
		if (loginFragment.getView() != null) {
			loginFragment.setMobileNum(mobile);
		}
	}
}
