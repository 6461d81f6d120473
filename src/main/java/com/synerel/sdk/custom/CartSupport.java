/*
 * Static facade between SDK cart code and the host. It follows the same pattern as
 * AcsServiceSupport, holding a replaceable DefaultCartSupport that is installed by a static
 * initializer. Every method except getSource forwards to that instance at call time.
 * progressCallback adds a ready-made request callback that pairs with showProgress: whether the
 * request succeeds or fails, it closes the progress indicator, and on failure it also shows the
 * status message as an error. getAppName exposes the host application name through the same
 * instance.
 */
package com.synerel.sdk.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.BaseConfig;

/**
 * SDK和SDK宿主之间的数据共享
 */
public class CartSupport {
	/**
	 * Shared target of every forwarding call. It is null only until the static block has run.
	 */
	private static DefaultCartSupport sCartSupport = null;

	static
	{
		// Runs during class initialization, before any static method can be called, so a default
		// target is always present.
		CartSupport.setCartSupport(new DefaultCartSupport());
	}

	/**
	 * 设置访问DefaultCartSupport对象
	 * @param sDKSupport
	 */
	public static void setCartSupport(DefaultCartSupport sDKSupport)
	{
		// Null is ignored, so the previously installed instance stays in effect.
		if(sDKSupport != null)
		{
			synchronized (CartSupport.class)
			{
				sCartSupport = sDKSupport;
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
		sCartSupport.showProductDetail(context, productId);
	}

	/**
	 * 跳转到首页
	 * @param context
	 */
	public static void goHome(Context context)
	{
		sCartSupport.goHome(context);
	}

	/**
	 * 显示进度条
	 * @param context
	 */
	public static void showProgress(Context context)
	{
		sCartSupport.showProgress(context);
	}

	/**
	 * 关闭进度条
	 * @param context
	 */
	public static void hideProgress(Context context)
	{
		sCartSupport.hideProgress(context);
	}

	/**
	 * 显示提示信息
	 * @param context
	 * @param info
	 */
	public static void showTip(Context context, String info)
	{
		sCartSupport.showTip(context, info);
	}

	/**
	 * 显示异常信息
	 * @param context
	 * @param info
	 */
	public static void showError(Context context, String info)
	{
		sCartSupport.showError(context, info);
	}

	/**
	 * 请求回调：回复到达时关闭进度条，失败时显示异常信息
	 * @param context
	 */
	public static VipAPICallback progressCallback(final Context context)
	{
		// Each call builds a new callback that captures the given context. It calls the static
		// helpers rather than a saved instance, so a support swapped in after creation still
		// handles the callback's later events.
		return new VipAPICallback() {
			@Override
			public void onSuccess(Object data) {
				// The response data is ignored; success only ends the progress display.
				hideProgress(context);
			}

			@Override
			public void onFailed(VipAPIStatus status) {
				// The progress indicator is hidden before the error is shown. A null status would
				// throw at getMessage.
				hideProgress(context);
				showError(context, status.getMessage());
			}
		};
	}

	/**
	 * 显示过程选择
	 * @param context
	 * @param title
	 * @param adapter
	 * @param itemClickListener
	 */
	public static void showSelect(Context context, CharSequence title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, DialogInterface.OnCancelListener onCancelListener) {
		sCartSupport.showSelect(context, title, adapter, itemClickListener, onCancelListener);
	}

	/**
	 * 获取DeviceToken
	 * @return
	 */
	public static String getDeviceToken()
	{
		return sCartSupport.getDeviceToken();
	}

	/**
	 * 获取warehouse
	 * @return
	 */
	public static String getWarehouse(Context context)
	{
		return sCartSupport.getWarehouse(context);
	}

	/**
	 * 获取渠道信息
	 * @return
	 */
	public static String getVipChannel()
	{
		return sCartSupport.getVipChannel();
	}

	/**
	 * 获取来源信息
	 * @return
	 */
	public static String getSource()
	{
		// Returns the constant directly without consulting the installed support instance.
		return BaseConfig.SOURCE;
	}

	/**
	 * 支付成功后要做的事情
	 * @param context
	 */
	public static void onPaySuccess(Context context)
	{
		sCartSupport.onPaySuccess(context);
	}

	/**
	 * 支付失败后要做的事情
	 * @param context
	 */
	public static void onPayFailed(Context context)
	{
		sCartSupport.onPayFailed(context);
	}

	/**
	 * 重新选市
	 * @param context
	 */
	public static void goResetCity(Context context)
	{
		sCartSupport.goResetCity(context);
	}

	/**
	 * 回到个人中心主页
	 */
	public static void backPersonalCenter(Context context) {
		sCartSupport.backPersonalCenter(context);
	}

	/**
	 * 获取SDK宿主APP Name
	 * @return
	 */
	public static String getAppName() {
		return sCartSupport.getAppName();
	}


}
