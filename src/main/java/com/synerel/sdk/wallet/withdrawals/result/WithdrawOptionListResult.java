/*
 * A typed response whose data is a list of WithdrawOptionInfo code and name pairs.
 */
package com.synerel.sdk.wallet.withdrawals.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.wallet.withdrawals.entity.WithdrawOptionInfo;

import java.util.List;

public class WithdrawOptionListResult extends BaseResult<List<WithdrawOptionInfo>> {
}
