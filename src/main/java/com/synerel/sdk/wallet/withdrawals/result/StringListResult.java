package com.synerel.sdk.wallet.withdrawals.result;

import com.synerel.sdk.api.BaseResult;

import java.util.List;

/**
 * data为字符串列表：手机号或开户人姓名
 */
public class StringListResult extends BaseResult<List<String>> {
}
