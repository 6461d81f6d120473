package com.synerel.sdk.uilib.widget.password;

/**
 * 密码框的事件监听器
 */
public interface IEditObserver {
	/**
	 * 密码是否明文显示
	 */
	public void onMaskChanged(boolean show);
}
