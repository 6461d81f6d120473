/*
 * Default ISDKSupport behaviour used when the host supplies nothing of its own. Progress is shown
 * and dismissed through SimpleProgressDialog's static methods. Tips and errors both become a toast
 * of the given text, and selection lists open in a newly built PopupSelectWindow. Token, warehouse
 * and channel are fixed literals, while source and app name come from BaseConfig. The navigation,
 * payment and personal-center hooks have empty bodies.
 */
package com.synerel.sdk.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.dialog.SimpleProgressDialog;
import com.synerel.sdk.customui.popselect.PopupSelectWindow;

/**
 * SDK和SDK宿主之间的默认数据共享信息
 */
public class DefaultSDKSupport implements ISDKSupport 
{
	/**
	 * 显示商品详情
	 * @param context
	 * @param productId
	 */
	@Override
	public void showProductDetail(Context context, String productId)
	{
		
	}
	
	/**
	 * 跳转到首页
	 * @param context
	 */
	@Override
	public void goHome(Context context)
	{
		
	}
	
	/**
	 * 显示进度条
	 * @param context
	 */
	public void showProgress(Context context)
	{
		// Delegates to a static helper, so this object keeps no dialog reference of its own.
		SimpleProgressDialog.show(context);
	}
	
	/**
	 * 关闭进度条
	 * @param context
	 */
	public void hideProgress(Context context)
	{
		// The context argument is not used; dismissal goes through the static helper alone.
		SimpleProgressDialog.dismiss();
	}
	
	/**
	 * 使用toast显示
	 * @param context
	 * @param info
	 */
	public void showTip(Context context, String info)
	{
		// The context is not passed on; the toast helper receives only the text.
		ToastUtils.showToast(info);
	}
	
	/**
	 * 显示异常信息的toast显示
	 * @param context
	 * @param info
	 */
	public void showError(Context context, String info)
	{
		// Uses the same toast call as showTip, so errors and tips look identical with this
		// default.
		ToastUtils.showToast(info);
	}

	@Override
	public void showSelect(Context context, CharSequence title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, DialogInterface.OnCancelListener onCancelListener)
	{
		// A new popup window is created for every call, and the title, adapter and both listeners
		// go straight to its show method.
		PopupSelectWindow popupWindow = new PopupSelectWindow(context);
		popupWindow.show(title, adapter, itemClickListener, onCancelListener);
	}

	/**
	 * 获取DeviceToken
	 * @return
	 */
	@Override
	public String getDeviceToken()
	{
		return "";
	}
	
	/**
	 * 获取warehouse，使用首选值
	 * @return
	 */
	@Override
	public String getWarehouse()
	{
		// A fixed literal, the same for every caller.
		return "VIP_SH";
	}
	
	/**
	 * 获取渠道信息
	 * @return
	 */
	@Override
	public String getVipChannel()
	{
		return "te";
	}
	
	/**
	 * 获取来源信息
	 * @return
	 */
	@Override
	public String getSource()
	{
		// Same constant that the static facades return.
		return BaseConfig.SOURCE;
	}
	
	/**
	 * 支付成功后要做的事情
	 * @param context
	 */
	@Override
	public void onPaySuccess(Context context)
	{
		
	}
	
	/**
	 * 支付失败后要做的事情
	 * @param context
	 */
	@Override
	public void onPayFailed(Context context)
	{
		
	}
	
	/**
	 * 重新选市
	 * @param context
	 */
	public void goResetCity(Context context)
	{
		
	}
	
	/**
	 * 回到个人中心主页
	 */
	public void backPersonalCenter(Context context) {
	}

	@Override
	public String getAppName()
	{
		// Comes from build configuration, not from the host app at run time.
		return BaseConfig.APP_NAME;
	}

}
