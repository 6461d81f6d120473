/*
 * Static helpers, one of which rescales coordinates to the screen width.
 */
package com.synerel.vsjj.data.common;

import android.app.Activity;

import com.synerel.vsjj.common.AppConfig;

import java.util.TreeMap;

/**
 * 参数处理类
 */
public class ParamsUtils {
	public static String getSign(TreeMap<String, String> parame) {
		return null;
	}

	public static int getTagX(Activity context, int x, int width) {
		// Multiplying before dividing keeps precision: x 100, width 720 and screen 1080 give 150.
		int num = x * AppConfig.getInstance().getScreenWidth(context) / width;
		return num;
	}
}
