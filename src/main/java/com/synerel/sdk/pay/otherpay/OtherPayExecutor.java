/*
 * Base for the third-party payment executors (WeChat, Alipay app and SDK, bank card) and the
 * single place that reports their outcome. enterOtherPay picks a subclass from the selected pay
 * type and keeps it in a static slot, reachable through getCurrentOtherPayExecutor. It then either
 * lets startWaitingActivity take over or calls execute directly. Results come in through
 * dispatchSuccess, dispatchCanceled or dispatchOnFailed. Each marks the result dispatched, sends a
 * local ACTION_PAY_RESULT broadcast, notifies the bound UI, clears the static slot, and posts a
 * delayed message that the main-thread handler turns into an ExecutePayCallback call.
 */
package com.synerel.sdk.pay.otherpay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayConstants;
import com.synerel.sdk.pay.common.PayUtils;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;
import com.synerel.sdk.pay.otherpay.alipay.AlipayAppExecutor;
import com.synerel.sdk.pay.otherpay.alipay.AlipaySDKExecutor;
import com.synerel.sdk.pay.otherpay.bankcard.BankCardExecutor;
import com.synerel.sdk.pay.otherpay.wxpay.WeixinPayExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 第三方执行者的基类（包括：微信、支付宝、银行卡）
 * 
 */
public abstract class OtherPayExecutor {
    /**
     * 第三方支付成功
     */
    protected final int MSG_SUCCESS = 1;

    /**
     * 第三方支付失败
     */
    protected final int MSG_FAILED = 0;

    /**
     * 第三方支付取消
     */
    protected final int MSG_CANCEL = 2;

    /**
     * Bound to the main looper in the constructor, so ExecutePayCallback methods run on the main
     * thread.
     */
    protected Handler mHandler;

    //第三方支付结果是否已回调
    protected AtomicBoolean mDispatched;

    /**
     * Only one executor is tracked at a time: a new enterOtherPay replaces it and any dispatch
     * clears it.
     */
    private static OtherPayExecutor sOtherPayExecutor;

    protected ExecutePayCallback mExecutePayCallback;

    protected ExecutePayModel mExecutePayParam;

    protected PayTypeSelectModel mSelectModel;

    /**
     * 通知订单支付页，第三方支付有结果了
     */
    protected CallbackForUI mCallbackForUI;

    protected Context mContext;

    private class H extends Handler {
        public H(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SUCCESS:
                if (mExecutePayCallback != null) {
                    mExecutePayCallback.onPaySuccess();
                }
                break;
            case MSG_CANCEL:
                if (mExecutePayCallback != null) {
                    // arg1 carries isResultUnknown, encoded by the dispatch methods as 1 for true
                    // and 0 for false.
                    mExecutePayCallback.onUserCanceled(msg.arg1 > 0);
                }
                break;
            case MSG_FAILED:
            // Any unexpected message code is treated as a failure; obj holds the VipAPIStatus,
            // which may be null.
            default: {
                if (mExecutePayCallback != null) {
                    mExecutePayCallback.onPayFailed((VipAPIStatus) msg.obj, msg.arg1 > 0);
                }
            }
            }
        }
    }

    /**
     * 进入第三方支付
     * 
     * @param context
     * @param selectModel
     * @param executePayParam
     * @param executePayCallback
     */
    public static void enterOtherPay(Context context, PayTypeSelectModel selectModel,
            ExecutePayModel executePayParam, ExecutePayCallback executePayCallback) {
        OtherPayExecutor executor = null;
        //根据支付方式类型，生成第三方支付Executor
        switch (selectModel.selectPayType) {
        case 1:
            //微信
            executor = new WeixinPayExecutor(context, selectModel, executePayParam, executePayCallback);
            break;
        case 7:
            //银行卡
            executor = new BankCardExecutor(context, selectModel, executePayParam, executePayCallback);
            break;
        case 4:
            //支付宝：APP内部支付
            executor = new AlipayAppExecutor(context, selectModel, executePayParam, executePayCallback);
            break;
        case 5:
            //支付宝：SDK支付
            executor = new AlipaySDKExecutor(context, selectModel, executePayParam, executePayCallback);
            break;
        // Other pay types, such as the COD codes 2 and 3, leave executor null, so the call below
        // clears the stored executor and starts nothing.
        default:
            break;
        }
        enterOtherPay(executor);
    }

    /**
     * 进入第三方支付流程
     * 
     * @param otherPayExecutor
     */
    public static void enterOtherPay(OtherPayExecutor otherPayExecutor) {
        //缓存第三方支付
        sOtherPayExecutor = otherPayExecutor;
        if (sOtherPayExecutor != null) {
            //启动第三方支付之前，需要做的一些事情
            boolean isHandleByExecutor = sOtherPayExecutor.startWaitingActivity();
            // When the executor reports that it handled the preparation itself, execute is not
            // called here.
            if (!isHandleByExecutor) {
                //未做准备工作时直接执行
                sOtherPayExecutor.execute();
            }
        }
    }

    public static OtherPayExecutor getCurrentOtherPayExecutor() {
        return sOtherPayExecutor;
    }

    protected OtherPayExecutor(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayParam,
            ExecutePayCallback executePayCallback) {
        // Each executor gets its own handler and its own not-yet-dispatched flag.
        mHandler = new H(Looper.getMainLooper());
        mDispatched = new AtomicBoolean(false);

        mContext = context;
        mSelectModel = selectModel;
        mExecutePayParam = executePayParam;
        mExecutePayCallback = executePayCallback;
    }

    /**
     * 是否需要做启动第三方支付之前的一些准备工作，执行后返回true，否则为false
     *
     * @return
     */
    public boolean startWaitingActivity() {
        // By default there is no preparation, so enterOtherPay calls execute at once; a subclass
        // returning true skips that call.
        return false;
    }

    /**
     * 这个Executor和UI的绑定
     *
     * @param callbackForUI
     */
    public void bindCallbackForUI(CallbackForUI callbackForUI) {
        mCallbackForUI = callbackForUI;
    }

    /**
     * 是否已进行回调通知
     *
     * @return
     */
    public boolean isDispatched() {
        return mDispatched.get();
    }

    /**
     * 应答用户操作（支付结果判断页面被关闭），用户未支付的提醒
     */
    public void dispatchForClosedCycle() {
        // Reports a generic failure, with a known result, only when nothing has been dispatched
        // yet. So closing the result page after a success or cancel sends no second callback.
        if (!isDispatched()) {
            dispatchOnFailedCommon(false);
        }
    }

    /**
     * 真正的发送消息通知，为消息添加延迟
     * 
     * @param msg
     */
    protected void _dispatchMessage(Message msg) {
        // The UI is notified synchronously and then unbound, so a later dispatch from the same
        // executor skips the UI notification. The static slot is also cleared before the message
        // reaches ExecutePayCallback 100 ms later.
        if (mCallbackForUI != null) {
            mCallbackForUI.onPayExecutorCallback();
        }
        mCallbackForUI = null;
        sOtherPayExecutor = null;
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * 发送消息通知-支付成功
     */
    public void dispatchSuccess() {
        // Marked first so that a later dispatchForClosedCycle sees the result as already reported.
        mDispatched.set(true);
        Intent it = new Intent(PayConstants.ACTIONS.ACTION_PAY_RESULT);
        PayUtils.addSuccessResult(it);
        sendPayResult(it);
        _dispatchMessage(Message.obtain(mHandler, MSG_SUCCESS));
    }

    /**
     * 发送消息通知-用户取消支付
     * 
     * @param isResultUnknown
     *            支付结果是否未知
     */
    public void dispatchCanceled(boolean isResultUnknown) {
        mDispatched.set(true);
        sendPayResult(new Intent(PayConstants.ACTIONS.ACTION_PAY_RESULT).putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.PAY_RESULT_CANCEL));
        // Example: dispatchCanceled(true) posts MSG_CANCEL with arg1 set to 1, which reaches
        // onUserCanceled(true).
        _dispatchMessage(Message.obtain(mHandler, MSG_CANCEL, isResultUnknown ? 1 : 0, 0));
    }

    /**
     * 发送消息通知-默认错误信息回调
     * 
     * @param isResultUnknown
     *            支付结果是否未知
     */
    public void dispatchOnFailedCommon(boolean isResultUnknown) {
        // Uses error code -1 with the library's generic failure text.
        dispatchOnFailed(-1, mContext.getString(R.string.pay_pay_fail_common_msg), isResultUnknown);
    }

    /**
     * 发送消息通知-错误回调
     * 
     * @param isResultUnknown
     *            支付结果是否未知
     */
    public void dispatchOnFailed(int error, String message, boolean isResultUnknown) {
        dispatchOnFailed(new VipAPIStatus(error, message), isResultUnknown);
    }

    /**
     * 发送消息通知-错误回调
     * 
     * @param status
     *            错误消息对象
     * @param isResultUnknown
     *            支付结果是否未知
     */
    public void dispatchOnFailed(VipAPIStatus status, boolean isResultUnknown) {
        mDispatched.set(true);
        // The broadcast message is null when status is null; the same status object, null or not,
        // is passed on to onPayFailed.
        sendPayResult(new Intent(PayConstants.ACTIONS.ACTION_PAY_RESULT).putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.PAY_RESULT_FAIL)
                .putExtra(PayConstants.PAY_RESULT_MSG, status != null ? status.getMessage() : null));
        _dispatchMessage(Message.obtain(mHandler, MSG_FAILED, isResultUnknown ? 1 : 0, 0, status));
    }

    /**
     * 广播支付结果（ACTION_PAY_RESULT，供统计），PAY_RESULT_CODE为PAY_RESULT_*
     */
    protected void sendPayResult(Intent it) {
        // A local broadcast, so only receivers in this app process get the result.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
    }

    /**
     * 进入第三方支付
     */
    public abstract void execute();

}
