package com.synerel.vsjj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.synerel.vsjj.R;

public class CustomProgressDialog extends Dialog{
	
	/**
	 * These are set by createDialog on the dialog it creates. show, dismiss and setTitle act on
	 * the views of this dialog.
	 */
	private CustomProgressDialog customProgressDialog = null;
	private ImageLoadingView clockLoadingView = null;
	private TextView loading_text = null;
	
	public CustomProgressDialog(Context context){
		super(context);
	}
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Create dialogs only through this factory. With the plain constructors the views may
	 * be null, and show/dismiss would throw.
	 */
	public static CustomProgressDialog createDialog(Context context){
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,R.style.MySimpleDialog);
		customProgressDialog.customProgressDialog = customProgressDialog;
		customProgressDialog.setCancelable(true);
		// The back key cancels the dialog, but touches outside it do not.
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.setContentView(R.layout.customprogressdialog_gif);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.clockLoadingView = (ImageLoadingView) customProgressDialog.findViewById(R.id.progressbar);
		customProgressDialog.loading_text = (TextView) customProgressDialog.findViewById(R.id.loading_text);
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
