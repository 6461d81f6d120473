package com.synerel.sdk.session.model.result;

/**
 * 手机注册结果
 * 
 *
 */
public class MobileRegisterResult extends UserResult {
    
}
