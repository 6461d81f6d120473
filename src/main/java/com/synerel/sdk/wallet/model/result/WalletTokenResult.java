package com.synerel.sdk.wallet.model.result;

import com.synerel.sdk.api.BaseResult;

/**
 * data为验证码请求返回的token
 */
public class WalletTokenResult extends BaseResult<String> {
}
