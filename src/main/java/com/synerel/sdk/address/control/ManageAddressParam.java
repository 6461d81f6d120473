package com.synerel.sdk.address.control;

/**
 * 地址管理流程的参数
 */
public class ManageAddressParam {
}
