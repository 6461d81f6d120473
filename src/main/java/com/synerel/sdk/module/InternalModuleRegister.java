/*
 * Static slots where the session and pay implementations are stored and later read back. Each
 * register call replaces the previous value, and the fields are plain statics without
 * synchronization.
 */
package com.synerel.sdk.module;

import com.synerel.sdk.pay.PayInterface;
import com.synerel.sdk.session.SessionInterface;

/**
 * SDK内部模块注册表：各模块通过它拿到登录、支付模块的实现，彼此不直接依赖。
 * 未注册时get返回null。
 */
public class InternalModuleRegister {

    private static SessionInterface sSession;
    private static PayInterface sPay;

    public static void registerSession(SessionInterface session) {
        sSession = session;
    }

    public static SessionInterface getSession() {
        return sSession;
    }

    public static void registerPay(PayInterface pay) {
        sPay = pay;
    }

    public static PayInterface getPay() {
        return sPay;
    }
}
