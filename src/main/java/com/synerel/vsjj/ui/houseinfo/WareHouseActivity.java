/*
 * Extends the SDK warehouse-picking screen with app-side behaviour around saving a province.
 * onCreate reads launch extras into flags, and those flags later decide whether saving or
 * cancelling sends the user home. After the base class saves, the stored warehouse is read back
 * and copied into AppConfig and CpConfig, and the cart is emptied. When the caller asks for it and
 * a user is logged in, a confirm dialog runs before the save.
 */
package com.synerel.vsjj.ui.houseinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.helper.ActivityHelper;

public class WareHouseActivity extends com.synerel.sdk.warehouse.ui.WareHouseActivity {

	/**
	 * Extra key read in onCreate with a default of true, so cancel only goes home when a caller
	 * explicitly passes false.
	 */
	public static final String HAVE_HOME = "HAVE_HOME";

	private boolean isFirstIn;

	private String modern;

	private boolean redirect;

	private boolean havehome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		modern = intent.getStringExtra("houseState");
		redirect = intent.getBooleanExtra("redirect", false);
		havehome = intent.getBooleanExtra(HAVE_HOME, true);
		// Any houseState other than "edit", including a missing extra (null), counts as a first
		// visit, which makes a later save go home.
		if ("edit".equals(modern)) {
			isFirstIn = false;
		} else {
			isFirstIn = true;
		}
		// True only while the IS_NEW_INSTALL pref is not yet set; it is then written once, so
		// later launches find it true.
		boolean isNewStall = !AppPref.getBooleanByKey(this, "IS_NEW_INSTALL");
		
		if(isNewStall){
			AppPref.addConfigInfo(this, "IS_NEW_INSTALL", true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_title_cancel:
			if (!havehome){
				ActivityHelper.goToHome(this);
			}
			
			
			break;
		}
	}

	@Override
	public void saveWareHouseWithProvinceName(String province) {
		super.saveWareHouseWithProvinceName(province);
		// Reads back what super just stored, so super.saveWareHouseWithProvinceName must run
		// first.
		String wareHouse = WareHouseDataManager.getWareHouse(this);
		AppConfig.getInstance().setWareHouse(wareHouse);
		CpConfig.warehouse = wareHouse;
		if (isFirstIn || redirect) {
			ActivityHelper.goToHome(this);
		}
		// Runs on every save, whether or not the screen navigated home above.
		Cart.clearCart();
	}

	@Override
	protected void saveWareHouseWithAlertOption(final String province, boolean bool) {
		// The prompt appears only when bool is true and a user is logged in. Confirm saves, and
		// cancel drops the selection without saving.
		if (bool&&AccountHelper.getInstance().isLogin()) {
			CustomDialogBuilder dialog = new CustomDialogBuilder(this);
			String warning = getString(R.string.lable_ware_pop_tipinfo);
			dialog.text(warning);
			dialog.leftBtn(R.string.button_comfirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					saveWareHouseWithProvinceName(province);
				}
			}).rightBtn(R.string.button_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
				}
			}).build().show();
		} else {
			saveWareHouseWithProvinceName(province);
		}
	}
}
