/*
 * Global switches read at call time by CouponController and CouponFlow, so a change applies only
 * to later calls.
 */
package com.synerel.sdk.vippms;

/**
 * PMS模块配置
 */
public class VipPMSConfig {
    
    /**
     * 默认false：可用优惠券使用老接口
     * 为true时：可用优惠券使用新接口
     */
    public static boolean useNewUsableCouponAPI = false;
    
    /**
     * 是否启用激活优惠券功能
     */
    public static boolean useActivateCoupon = false;
    
    private VipPMSConfig() {
    }
}
