/*
 * Runs background tasks either on one pool of five daemon threads shared by all instances or on a
 * per-instance single-thread queue created on first use. BaseTask objects are bound to this
 * executor and its listener before running; from the worker thread they call deliverResult or
 * deliverException, which post the listener call to the main looper. A volatile disconnected flag,
 * checked before submitting, before a task starts and again on the main thread before delivery, is
 * how disconnect stops further work; disconnect also drops deliveries already posted.
 */
package com.synerel.vsjj.utils.connection;

import android.os.Handler;
import android.os.Looper;

import com.synerel.vsjj.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务执行器：connectInPool 并发执行，connectInQueue 按顺序执行；
 * 结果回到主线程交给监听者。disconnect 之后未执行的任务和未送达的结果都被丢弃。
 */
public class BaseExecutor {

    /**
     * Static, so the five threads are shared by every BaseExecutor; disconnect never shuts this
     * pool down.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5, new NamedFactory("vsjj-pool"));

    private final OnTaskHandlerListener mListener;
    private final boolean mDebug;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mQueue;
    private volatile boolean mDisconnected = false;

    public BaseExecutor(OnTaskHandlerListener listener, boolean debug) {
        mListener = listener;
        mDebug = debug;
    }

    /**
     * 普通 Runnable 直接放进线程池执行
     */
    public void connectInPool(Runnable runnable) {
        // Routes BaseTask instances to the overload that binds them; an unbound task returns from
        // run without doing anything.
        if (runnable instanceof BaseTask) {
            connectInPool((BaseTask) runnable);
            return;
        }
        if (mDisconnected || runnable == null) {
            return;
        }
        POOL.execute(runnable);
    }

    public void connectInPool(BaseTask task) {
        if (mDisconnected || task == null) {
            return;
        }
        task.bind(this, mListener);
        POOL.execute(task);
    }

    /**
     * 串行队列：同一个执行器上的任务按提交顺序一个个执行
     */
    public synchronized void connectInQueue(BaseTask task) {
        if (mDisconnected || task == null) {
            return;
        }
        if (mQueue == null) {
            // Created lazily; since disconnect never clears the flag, a disconnected executor
            // accepts no further tasks and the queue is not recreated.
            mQueue = Executors.newSingleThreadExecutor(new NamedFactory("vsjj-queue"));
        }
        task.bind(this, mListener);
        mQueue.execute(task);
    }

    public synchronized void disconnect() {
        mDisconnected = true;
        // Removes result and exception callbacks already posted but not yet run.
        mHandler.removeCallbacksAndMessages(null);
        if (mQueue != null) {
            // shutdownNow discards queued tasks and interrupts the running one.
            mQueue.shutdownNow();
            mQueue = null;
        }
    }

    boolean isDisconnected() {
        return mDisconnected;
    }

    void deliverResult(final BaseTask task, final Object result) {
        if (mDebug) {
            LogUtils.debug("task " + task.action + " done");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because disconnect may happen after the post
                // but before this runs.
                if (!mDisconnected) {
                    mListener.onProcessData(task.action, result, task.params);
                }
            }
        });
    }

    void deliverException(final BaseTask task, final Exception e) {
        if (mDebug) {
            LogUtils.error("task " + task.action + " failed", e);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisconnected) {
                    mListener.onException(task.action, e, task.params);
                }
            }
        });
    }

    private static class NamedFactory implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger();

        NamedFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, mName + "-" + mCount.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    }
}
