package com.synerel.sdk.vippms.control;

import android.content.Context;

/**
 * 优惠券（礼品卡）界面入口
 */
public interface IGiftCardFlow {
    /**
     * 进入优惠券管理
     *
     * @param context 上下文
     */
    void enterGiftCard(Context context);

    /**
     * 进入选择优惠券
     *
     * @param context 上下文
     */
    void enterChooseGiftCard(Context context);
}
