/*
 * Shows short toasts with a custom inflated layout holding a message and an optional icon. Each
 * overload ends in the int version, which builds the view, shows the toast and returns it.
 */
package com.synerel.vsjj.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.vsjj.R;

public class ToastManager {

	/**
	 * 显示无图标的ToastMessage
	 * 
	 * @param message
	 *            文本
	 */
	public static void show(Context context, String message) {
		show(context, 0, message);
	}

	/**
	 * 显示ToastMessage
	 * 
	 * @param isError
	 *            是否为警告 有图标
	 * @param message
	 *            文本
	 */
	@SuppressWarnings("UnusedDeclaration")
	public static void show(Context context, boolean isError, String message) {
		// true selects toast_ok_icon, and false shows no icon.
		show(context, isError ? R.drawable.toast_ok_icon : 0, message);
	}

	/**
	 * 显示ToastMessage
	 * 
	 * @param resId
	 *            图标 为0时不显示图标
	 * @param message
	 *            文本
	 */
	public synchronized static Toast show(Context context, int resId, String message) {
		Toast toast = new Toast(context);
		toast.setView(getToastView(context, resId, message)); 
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
	private static View getToastView(Context context, int resId, String message) {
		View v = View.inflate(context, R.layout.toast, null);
		TextView textView = (TextView) v.findViewById(R.id.toast_message);
		textView.setText(message);
		// 0 means no icon, so the icon view is removed from the layout with GONE instead of being
		// left empty.
		if (resId != 0) {
			ImageView icon = (ImageView) v.findViewById(R.id.toast_icon);
			icon.setImageResource(resId);
		} else {
			((ImageView)v.findViewById(R.id.toast_icon)).setVisibility(View.GONE);
		}
		return v;
	}

}
