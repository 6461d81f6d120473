package com.synerel.sdk.returngoods;

/**
 * 退货模块的本地广播
 */
public class ReturnActionConstants {
    /** 退货申请提交成功 */
    public static final String RETURN_COMMIT = "com.synerel.cart.RETURN_COMMIT";
}
