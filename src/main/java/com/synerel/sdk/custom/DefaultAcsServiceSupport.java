/*
 * Accepts a Context but ignores it and returns the inherited no-argument getWarehouse() value.
 */
package com.synerel.sdk.custom;

import android.content.Context;

/**
 * 访问客服SDK的默认支持类
 */
public class DefaultAcsServiceSupport extends DefaultModuleSupport {

    /**
     * 获取warehouse，默认不使用context，取宿主SDKSupport的值
     */
    public String getWarehouse(Context context) {
        return getWarehouse();
    }
}
