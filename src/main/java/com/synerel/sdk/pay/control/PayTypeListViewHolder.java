package com.synerel.sdk.pay.control;

import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;

/**
 * 支付方式列表的持有者
 */
public interface PayTypeListViewHolder {
	/**
	 * 重新请求支付方式列表
	 */
	void requestPayTypes();

	/**
	 * 支付方式列表是否已加载成功
	 */
	boolean checkWhetherPayTypeLoaded();

	/**
	 * 是否已选择支付方式
	 */
	boolean hasSelectPayType();

	/**
	 * 选中的支付方式，未选中时为null
	 */
	SelectedPayTypeInfo getSelectedPayType();
}
