/*
 * A Runnable carrying an action code and its arguments; once bound by BaseExecutor it calls the
 * listener's onConnection on the worker thread and hands the result or thrown exception back to
 * the executor for main-thread delivery.
 */
package com.synerel.vsjj.utils.connection;

/**
 * 一次后台请求：action 和参数，由 BaseExecutor 交给 OnTaskHandlerListener 执行
 */
public class BaseTask implements Runnable {

    public final int action;
    public final Object[] params;

    private OnTaskHandlerListener mListener;
    private BaseExecutor mExecutor;

    public BaseTask(int action, Object... params) {
        this.action = action;
        // A null array becomes empty so listeners can always read params.length.
        this.params = params == null ? new Object[0] : params;
    }

    void bind(BaseExecutor executor, OnTaskHandlerListener listener) {
        mExecutor = executor;
        mListener = listener;
    }

    @Override
    public void run() {
        // Skips the work when never bound or when the executor was disconnected before this task
        // started.
        if (mExecutor == null || mListener == null || mExecutor.isDisconnected()) {
            return;
        }
        try {
            Object result = mListener.onConnection(action, params);
            mExecutor.deliverResult(this, result);
        } catch (Exception e) {
            mExecutor.deliverException(this, e);
        }
    }
}
