package com.synerel.sdk.address.control;

/**
 * 选择地址流程的参数
 */
public class SelectAddressParam {
}
