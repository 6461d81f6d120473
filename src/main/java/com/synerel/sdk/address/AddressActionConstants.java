package com.synerel.sdk.address;

/**
 * 地址模块发出的本地广播
 */
public class AddressActionConstants {
    /** 地址列表已变化（获取、添加、修改、删除、退出登录） */
    public static final String ADDRESS_LIST_REFRESH = "com.synerel.address.ADDRESS_LIST_REFRESH";
}
