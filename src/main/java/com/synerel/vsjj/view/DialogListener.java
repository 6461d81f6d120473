/*
 * Callbacks a dialog's owner receives when the dialog finishes or is cancelled.
 */
package com.synerel.vsjj.view;

import android.app.Dialog;

public interface DialogListener {
	public void onFinish(Dialog dialog);	
	public void onCancel(Dialog dialog);
}
