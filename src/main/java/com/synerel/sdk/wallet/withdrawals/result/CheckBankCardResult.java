/*
 * A typed response whose data payload is a CheckBankCardResultInfo describing the bound card.
 */
package com.synerel.sdk.wallet.withdrawals.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.wallet.withdrawals.entity.CheckBankCardResultInfo;

public class CheckBankCardResult extends BaseResult<CheckBankCardResultInfo> {
}
