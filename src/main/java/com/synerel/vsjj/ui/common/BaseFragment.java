/*
 * Base fragment that runs requests through a BaseExecutor, with itself as the listener. The
 * executor is built in onAttach. Action codes and parameters are wrapped into BaseTask objects,
 * then async sends them to the pool and sync to the queue. onDestroy disconnects the executor, and
 * from then on async and sync do nothing until another onAttach.
 */
package com.synerel.vsjj.ui.common;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.utils.connection.BaseExecutor;
import com.synerel.vsjj.utils.connection.BaseTask;
import com.synerel.vsjj.utils.connection.OnTaskHandlerListener;
import com.synerel.vsjj.view.SimpleProgressDialog;

/***
 *
 * @ClassName: BaseFragment
 * @类描述：Fragment的基类
 *
 */

public abstract class BaseFragment extends Fragment implements
		OnTaskHandlerListener {
	protected Activity mActivity;

	protected BaseExecutor mConnectionTask;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Runs before onCreateView, so subclasses can start requests while building their views.
		init();
	}

	@Override
	public void onDestroy() {
		stopTask();
		super.onDestroy();
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {

		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {

	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		exception.printStackTrace();
		// A failed request ends by hiding the shared progress dialog, so subclasses that call
		// super need not do it themselves.
		SimpleProgressDialog.dismiss();


	}

	private void init() {
		mConnectionTask = new BaseExecutor(this, false);
	}

	protected void async(int action, Object... params) {
		BaseTask task = new BaseTask(action, params);
		async(task);
	}

	protected void async(Runnable task) {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.connectInPool(task);
		}
	}

	private void async(BaseTask task) {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.connectInPool(task);
		}
	}

	protected void sync(int action, Object... params) {
		BaseTask task = new BaseTask(action, params);
		sync(task);
	}

	private void sync(BaseTask task) {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.connectInQueue(task);
		}
	}

	protected void stopTask() {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.disconnect();
		}
		mConnectionTask = null;
	}

	public void maidian(){

	}
}
