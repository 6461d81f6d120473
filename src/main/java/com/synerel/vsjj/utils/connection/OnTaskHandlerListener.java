package com.synerel.vsjj.utils.connection;

/**
 * 后台任务回调：onConnection 在工作线程执行，onProcessData / onException 回到主线程
 */
public interface OnTaskHandlerListener {

    /**
     * 工作线程中执行，返回值交给 onProcessData
     */
    Object onConnection(int action, Object... params) throws Exception;

    /**
     * 主线程中处理 onConnection 的结果
     */
    void onProcessData(int action, Object data, Object... params);

    /**
     * onConnection 抛出异常时在主线程中回调
     */
    void onException(int action, Exception e, Object... params);
}
