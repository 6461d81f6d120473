package com.synerel.sdk.address.control;

/**
 * 添加地址流程的参数
 */
public class AddAddressParam {
}
