/*
 * Static facade that lets SDK code reach host-provided services without holding a reference to
 * them. A static initializer installs a DefaultAcsServiceSupport, and setAcsServiceSupport can
 * swap it for a host's own instance. Each static method except getSource reads the current
 * instance at call time and forwards its arguments to it, so a replacement affects every later
 * call. getSource returns BaseConfig.SOURCE directly and ignores the installed instance.
 */
package com.synerel.sdk.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.synerel.sdk.base.utils.BaseConfig;

/**
 * SDK和SDK宿主之间的数据共享
 */
public class AcsServiceSupport {
	/**
	 * Single shared target of all forwarding calls. It is null only until the static block below
	 * has run.
	 */
	private static DefaultAcsServiceSupport sAcsServiceSupport = null;

	/**
	 * Class initialization runs this block before any static method here can execute, so callers
	 * always find a default target in place.
	 */
	static
	{
		AcsServiceSupport.setAcsServiceSupport(new DefaultAcsServiceSupport());
	}

	/**
	 * 设置访问DefaultAcsServiceSupport对象
	 * @param sDKSupport
	 */
	public static void setAcsServiceSupport(DefaultAcsServiceSupport sDKSupport)
	{
		// A null argument is ignored and the current instance stays installed, so the field keeps
		// a non-null value once the class is initialized.
		if(sDKSupport != null)
		{
			// Only the assignment is guarded by the class lock. The forwarding methods read the
			// field without taking it.
			synchronized (AcsServiceSupport.class)
			{
				sAcsServiceSupport = sDKSupport;
			}
		}
	}

	/**
	 * 显示商品详情
	 * @param context
	 * @param productId
	 */
	public static void showProductDetail(Context context, String productId)
	{
		sAcsServiceSupport.showProductDetail(context, productId);
	}

	/**
	 * 跳转到首页
	 * @param context
	 */
	public static void goHome(Context context)
	{
		sAcsServiceSupport.goHome(context);
	}

	/**
	 * 显示进度条
	 * @param context
	 */
	public static void showProgress(Context context)
	{
		sAcsServiceSupport.showProgress(context);
	}

	/**
	 * 关闭进度条
	 * @param context
	 */
	public static void hideProgress(Context context)
	{
		sAcsServiceSupport.hideProgress(context);
	}

	/**
	 * 显示提示信息
	 * @param context
	 * @param info
	 */
	public static void showTip(Context context, String info)
	{
		sAcsServiceSupport.showTip(context, info);
	}

	/**
	 * 显示异常信息
	 * @param context
	 * @param info
	 */
	public static void showError(Context context, String info)
	{
		sAcsServiceSupport.showError(context, info);
	}

	/**
	 * 显示过程选择
	 * @param context
	 * @param title
	 * @param adapter
	 * @param itemClickListener
	 */
	public static void showSelect(Context context, CharSequence title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, DialogInterface.OnCancelListener onCancelListener) {
		sAcsServiceSupport.showSelect(context, title, adapter, itemClickListener, onCancelListener);
	}

	/**
	 * 获取DeviceToken
	 * @return
	 */
	public static String getDeviceToken()
	{
		return sAcsServiceSupport.getDeviceToken();
	}

	/**
	 * 获取warehouse
	 * @return
	 */
	public static String getWarehouse(Context context)
	{
		// Passes the context through, unlike the no-argument getWarehouse of ISDKSupport.
		return sAcsServiceSupport.getWarehouse(context);
	}

	/**
	 * 获取渠道信息
	 * @return
	 */
	public static String getVipChannel()
	{
		return sAcsServiceSupport.getVipChannel();
	}

	/**
	 * 获取来源信息
	 * @return
	 */
	public static String getSource()
	{
		// Reads the constant directly, so installing a different support instance never changes
		// the source value returned here.
		return BaseConfig.SOURCE;
	}

	/**
	 * 支付成功后要做的事情
	 * @param context
	 */
	public static void onPaySuccess(Context context)
	{
		sAcsServiceSupport.onPaySuccess(context);
	}

	/**
	 * 支付失败后要做的事情
	 * @param context
	 */
	public static void onPayFailed(Context context)
	{
		sAcsServiceSupport.onPayFailed(context);
	}

	/**
	 * 重新选市
	 * @param context
	 */
	public static void goResetCity(Context context)
	{
		sAcsServiceSupport.goResetCity(context);
	}

	/**
	 * 回到个人中心主页
	 */
	public static void backPersonalCenter(Context context) {
		sAcsServiceSupport.backPersonalCenter(context);
	}
}
