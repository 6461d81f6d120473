package com.synerel.vsjj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.synerel.vsjj.R;

public class CustomProgressDialog extends Dialog{
	
	/**
	 * These are static and overwritten by every createDialog call. show, dismiss and setTitle on
	 * any instance act on the views of the dialog created last.
	 */
	private static CustomProgressDialog customProgressDialog = null;
	private static ImageLoadingView clockLoadingView = null;
	private static TextView loading_text = null;
	
	public CustomProgressDialog(Context context){
		super(context);
	}
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Create dialogs only through this factory. With the plain constructors the static views may
	 * be null, and show/dismiss would throw.
	 */
	public static CustomProgressDialog createDialog(Context context){
		customProgressDialog = new CustomProgressDialog(context,R.style.MySimpleDialog);
		customProgressDialog.setCancelable(true);
		// The back key cancels the dialog, but touches outside it do not.
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.setContentView(R.layout.customprogressdialog_gif);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		clockLoadingView = (ImageLoadingView) customProgressDialog.findViewById(R.id.progressbar);
		loading_text = (TextView) customProgressDialog.findViewById(R.id.loading_text);
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null){
			return;
		}
		
	}

@Override
	 public void dismiss() {
		 // The loading animation is stopped before dismissing and started only after the window is
		 // shown.
		 clockLoadingView.cancel();
		 super.dismiss();
	 }

	/**
	 * 设置加载提示文字
	 * @param strTitle
	 */
	
	public void setTitle(String strTitle){
		loading_text.setText(strTitle);
	}
	
	@Override
	public void show() {
		super.show();
		clockLoadingView.start();
	}
	
	
}
