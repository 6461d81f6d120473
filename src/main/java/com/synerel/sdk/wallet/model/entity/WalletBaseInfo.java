package com.synerel.sdk.wallet.model.entity;

/**
 * 钱包基本信息
 */
public class WalletBaseInfo {

    /** 可用余额（元） */
    public String balance;

    /** 已绑定的手机，未绑定时为空 */
    public String bindMobile;

    /** 是否已设置支付密码 */
    public boolean hasPassword;
}
