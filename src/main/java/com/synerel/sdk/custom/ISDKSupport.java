package com.synerel.sdk.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * SDK和SDK宿主之间的数据共享实现接口
 */
public interface ISDKSupport 
{
	/**
	 * 显示商品详情
	 * @param context
	 * @param productId
	 */
	void showProductDetail(Context context, String productId);
	
	/**
	 * 跳转到首页
	 * @param context
	 */
	void goHome(Context context);
	
	/**
	 * 显示进度条
	 * @param context
	 */
	void showProgress(Context context);
	
	/**
	 * 关闭进度条
	 * @param context
	 */
	void hideProgress(Context context);
	
	/**
	 * 显示提示信息
	 * @param context
	 * @param info
	 */
	void showTip(Context context, String info);
	
	/**
	 * 显示异常信息
	 * @param context
	 * @param info
	 */
	void showError(Context context, String info);

	/**
	 * 显示过程选择
	 * @param title
	 * @param adapter
	 * @param itemClickListener
	 */
	void showSelect(Context context, CharSequence title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, DialogInterface.OnCancelListener onCancelListener);

	/**
	 * 获取DeviceToken
	 * @return
	 */
	String getDeviceToken();

	/**
	 * 获取warehouse
	 * @return
	 */
	String getWarehouse();
	
	/**
	 * 获取渠道信息
	 * @return
	 */
	String getVipChannel();

	/**
	 * 获取来源信息
	 * @return
	 */
	String getSource();

	/**
	 * 支付成功后要做的事情
	 * @param context
	 */
	void onPaySuccess(Context context);
	
	/**
	 * 支付失败后要做的事情
	 * @param context
	 */
	void onPayFailed(Context context);
	
	/**
	 * 重新选市
	 * @param context
	 */
	void goResetCity(Context context);
	
	/**
	 * 回到个人中心主页
	 */
	void backPersonalCenter(Context context);

	/**
	 * 获取SDK宿主APP Name
	 * @return
	 */
	String getAppName();
}
