/*
 * Installs itself as the process-wide handler for uncaught exceptions; init must run first, saving
 * the previous default handler and the context used later. On a crash it logs the error, shows a
 * toast on a fresh looper thread, waits one second, hands the exception to the previous handler
 * and then kills the process.
 */
package com.synerel.vsjj.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.synerel.vsjj.utils.LogUtils;

/**
 * 异常处理器 这个类只有一个实例, 通过getInstance获取
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private static CrashHandler InsHandler;
	private boolean isResetApp = false;

	/**
	 * 如果系统处理出现异常，处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.error("Fatal Error", ex);
		ex.printStackTrace();
		dealException(thread, ex);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;

		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static CrashHandler getInstance() {
		if (InsHandler == null)
			InsHandler = new CrashHandler();
		return InsHandler;
	}

	/**
	 * 处理程序
	 */
	public void dealException(final Thread thread, Throwable ex) {
		// OutOfMemoryError switches the toast to the low-memory restart message.
		if (ex != null && ex instanceof OutOfMemoryError) {
			isResetApp = true;
		}

		// 使用Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				// A new thread needs its own Looper for Toast; the crashing thread may be the main
				// thread, which no longer processes messages.
				Looper.prepare();
				if (isResetApp) {
					Toast.makeText(mContext, "亲,很抱歉,系统内存不足,即将重启应用.",
							Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(mContext, "亲,很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG)
							.show();
				Looper.loop();
			}
		}.start();

		// 睡眠1秒
		try {
			// The one-second pause gives the toast time to show before the previous handler runs.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mDefaultHandler.uncaughtException(thread, ex);
		// 退出程序
		killProcess();
	}

	/**
	 * 彻底杀死程序
	 */
	public void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(mContext.getPackageName());
		System.gc();
		System.exit(0);
	}
}
