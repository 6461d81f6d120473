package com.synerel.sdk.vippms.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.vippms.model.GiftCardInfo;

/**
 * 用户优惠券（礼品卡）
 */
public class GetGiftCardResult extends BaseResult<GiftCardInfo> {
}
