/*
 * A code and name pair. toString returns the name, so widgets that display toString show the name.
 */
package com.synerel.sdk.wallet.withdrawals.entity;

/**
 * 绑卡时可选的一项：银行（bankCode）、支行（bankSn）、省份或城市（地区编码）
 */
public class WithdrawOptionInfo {

    public String code;

    public String name;

    @Override
    public String toString() {
        // 选择列表直接显示名称
        return name;
    }
}
