/*
 * Reply type whose payload parses to a list of wallet detail rows.
 */
package com.synerel.sdk.wallet.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.wallet.model.entity.WalletDetailItem;

import java.util.List;

public class WalletDetailResult extends BaseResult<List<WalletDetailItem>> {
}
