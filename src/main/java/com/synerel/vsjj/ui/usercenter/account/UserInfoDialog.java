/*
 * A dialog that shows the given layout docked to the bottom of the screen at full width. It closes
 * when the user taps outside it. The window attributes are set once, in the constructor, after the
 * content view.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.synerel.vsjj.R;

/**
 * 个人资料页的底部选择框（修改头像、选择性别），内容为传入的布局
 */
public class UserInfoDialog extends Dialog {

	public UserInfoDialog(Context context, int layoutResId) {
		super(context, R.style.UserInfoDialog);
		setContentView(layoutResId);
		setCanceledOnTouchOutside(true);
		// 贴底部、全宽
		Window window = getWindow();
		// getWindow can return null, so the layout attributes are applied only when it is present.
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}
	}
}
