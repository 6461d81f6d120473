/*
 * Callbacks the verification code widget fires when a code is requested and when its countdown
 * ends.
 */
package com.synerel.sdk.uilib.widget.verifycode;

public interface IVerifycationCallback {
	
	/**
	 * 请求校验码
	 */
	public void onRequestVerifiCode();
	
	/**
	 * 倒计时结束
	 */
	public void onTickFinish();

}
