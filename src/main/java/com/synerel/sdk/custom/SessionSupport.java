package com.synerel.sdk.custom;

import android.content.Context;

/**
 * 登录注册模块和SDK宿主之间的交互
 */
public class SessionSupport {
	/**
	 * Declared above the static block so the default installed there is kept.
	 */
	private static DefaultSessionSupport sSessionSupport = null;

	static
	{
		SessionSupport.setSessionSupport(new DefaultSessionSupport());
	}

	/**
	 * 设置访问DefaultSessionSupport对象，null时忽略
	 * @param sessionSupport
	 */
	public static void setSessionSupport(DefaultSessionSupport sessionSupport)
	{
		if(sessionSupport != null)
		{
			synchronized (SessionSupport.class)
			{
				sSessionSupport = sessionSupport;
			}
		}
	}

	/**
	 * 显示进度条
	 * @param context
	 */
	public static void showProgress(Context context)
	{
		sSessionSupport.showProgress(context);
	}

	/**
	 * 关闭进度条
	 * @param context
	 */
	public static void hideProgress(Context context)
	{
		sSessionSupport.hideProgress(context);
	}

	/**
	 * 显示提示信息
	 * @param context
	 * @param info
	 */
	public static void showTip(Context context, String info)
	{
		sSessionSupport.showTip(context, info);
	}

	/**
	 * 显示异常信息
	 * @param context
	 * @param info
	 */
	public static void showError(Context context, String info)
	{
		sSessionSupport.showError(context, info);
	}

	/**
	 * 获取来源信息
	 * @return
	 */
	public static String getSource()
	{
		return sSessionSupport.getSource();
	}

	/**
	 * 进入注册条款页
	 * @param context
	 */
	public static void enterRegisterProvision(Context context)
	{
		sSessionSupport.enterRegisterProvision(context);
	}
}
