/*
 * Reply type whose payload parses to the wallet base info.
 */
package com.synerel.sdk.wallet.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.wallet.model.entity.WalletBaseInfo;

public class WalletBaseResult extends BaseResult<WalletBaseInfo> {
}
