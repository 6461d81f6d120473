/*
 * Base activity that runs requests through a BaseExecutor created in onCreate, with itself as the
 * listener. Unlike the fragment base, async and sync rebuild the executor when it is null, so a
 * request made after stopTask starts a new executor instead of being dropped. onDestroy stops the
 * executor and clears both fields.
 */
package com.synerel.vsjj.ui.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.utils.connection.BaseExecutor;
import com.synerel.vsjj.utils.connection.BaseTask;
import com.synerel.vsjj.utils.connection.OnTaskHandlerListener;

public abstract class ConnectionActivity extends FragmentActivity implements
		OnTaskHandlerListener {

	private BaseExecutor mConnectionTask;
	/**
	 * Cleared in onDestroy, after which getActivity returns null. BaseActivity overrides
	 * getActivity to return its own field.
	 */
	private ConnectionActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mConnectionTask = new BaseExecutor(this, false);
	}

	protected void async(int action, Object... params) {
		async(new BaseTask(action, params));
	}

	protected void async(Runnable runnable) {
		if (Utils.isNull(mConnectionTask)) {
			mConnectionTask = new BaseExecutor(this, false);
		}
		mConnectionTask.connectInPool(runnable);
	}

	private void async(BaseTask task) {
		if (Utils.isNull(mConnectionTask)) {
			mConnectionTask = new BaseExecutor(this, false);
		}
		mConnectionTask.connectInPool(task);
	}

	protected void sync(int action, Object... params) {
		BaseTask task = new BaseTask(action, params);
		sync(task);
	}

	private void sync(BaseTask task) {
		if (Utils.isNull(mConnectionTask)) {
			// Only sync logs when it has to rebuild the executor; the async paths rebuild it
			// without logging.
			LogUtils.error("---mConnectionTask null------");
			mConnectionTask = new BaseExecutor(this, false);
		}
		mConnectionTask.connectInQueue(task);
	}

	protected void stopTask() {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.disconnect();
			LogUtils.error("------mConnectionTask close----------");

		}

		mConnectionTask = null;
	}

	@Override
	protected void onDestroy() {
		LogUtils.error("------------------stopTask-------------------");
		stopTask();
		mConnectionTask = null;
		mActivity = null;
		super.onDestroy();
	}

	protected ConnectionActivity getActivity() {
		return mActivity;
	}
}
