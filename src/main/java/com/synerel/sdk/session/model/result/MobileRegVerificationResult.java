/*
 * Result type for registerVerificationV2, binding BaseResult's type parameter to
 * MobileRegVerCodeEntity.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.session.model.entity.MobileRegVerCodeEntity;

public class MobileRegVerificationResult extends BaseResult<MobileRegVerCodeEntity> {
}
