/*
 * Copies the supplier id from a UsablePMSParam; a null argument leaves supplierId null.
 */
package com.synerel.sdk.vippms.control.callback;

/**
 * 检查可用代金券的参数
 */
public class UsableCouponParam {
	/** 供应商 */
	public String supplierId;

	public UsableCouponParam(UsablePMSParam pmsParam) {
		if (pmsParam != null) {
			supplierId = pmsParam.supplierId;
		}
	}
}
