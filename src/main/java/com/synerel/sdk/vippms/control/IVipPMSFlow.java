package com.synerel.sdk.vippms.control;

import android.content.Context;

/**
 * 促销管理界面入口
 */
public interface IVipPMSFlow {
    /**
     * 进入营销管理（代金券、优惠券）
     *
     * @param context 上下文
     */
    void enterPMS(Context context);

    /**
     * 进入选择代金券或优惠券
     *
     * @param context 上下文
     */
    void enterSelectPMS(Context context);
}
