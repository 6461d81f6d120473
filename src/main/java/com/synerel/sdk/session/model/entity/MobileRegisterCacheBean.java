/*
 * Keeps one process-wide record of a mobile registration in a static field. prepare() replaces it
 * with an empty object, and getInstance() returns null before prepare() or after clear(). It also
 * runs a verification-code wait countdown on elapsedRealtime, which wall-clock changes do not
 * affect.
 */
package com.synerel.sdk.session.model.entity;

import android.os.SystemClock;

import com.synerel.sdk.session.SessionConfig;

/**
 * 记录手机注册第一步返回(获取验证码)的数据
 * <li> 1.在手机注册第一步进入到第二步之前准备好对象
 * <li> 2.在手机注册(第二步)的时候获取准备好的对象
 * <li> 3.手机注册流程结束之后清除掉数据
 *
 */
public class MobileRegisterCacheBean {
    private static MobileRegisterCacheBean sInstance;

    public String mobile;
    public String verCode;
    public String password;
    public MobileRegVerCodeEntity verCodeSession;

    private long verCodeRemainTime;
    /**
     * Stays 0 until setVerCodeRemainTime runs, so a fresh object reports 0 remaining.
     */
    private long verCodeRemainTimeSetTime;

    /**
     * 准备数据
     * 
     * @return
     */
    public static MobileRegisterCacheBean prepare() {
        sInstance = new MobileRegisterCacheBean();
        return sInstance;
    }

    public static MobileRegisterCacheBean getInstance() {
        return sInstance;
    }

    /**
     * 清空
     */
    public static void clear() {
        sInstance = null;
    }

    private MobileRegisterCacheBean() {
    }

    /**
     * 设置验证码等待时间
     * @param delay
     */
    public void setVerCodeRemainTime(long delay) {
        this.verCodeRemainTime = delay;
        this.verCodeRemainTimeSetTime = SystemClock.elapsedRealtime();
    }

    public void defaultRemainingTime() {
        setVerCodeRemainTime(SessionConfig.defaultSendVerCodeDelay);
    }

    public long getVerCodeRemainTime() {
        // Example: set 60000, read 15000 ms later, 60000 - 15000 = 45000; at 60000 ms or later the
        // result is clamped to 0.
        long timePassed = SystemClock.elapsedRealtime() - this.verCodeRemainTimeSetTime;
        return Math.max(0, this.verCodeRemainTime - timePassed);
    }

    public String getVerCodeSSid() {
        // Returns null when no verification response has been stored.
        return verCodeSession != null ? verCodeSession.ssid : null;
    }
}
