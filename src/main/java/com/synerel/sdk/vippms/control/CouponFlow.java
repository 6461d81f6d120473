/*
 * Default navigation for coupon screens; each method opens an activity through that activity's
 * static starter. enterSelectCoupon reads VipPMSConfig.useNewUsableCouponAPI at call time to
 * choose the V2 or the older select screen, the same switch that
 * CouponController.checkUsableCoupon uses to pick its API.
 */
package com.synerel.sdk.vippms.control;

import android.content.Context;

import com.synerel.sdk.vippms.VipPMSConfig;
import com.synerel.sdk.vippms.ui.activity.ActivateCouponActivity;
import com.synerel.sdk.vippms.ui.activity.PMSAdminActivity;
import com.synerel.sdk.vippms.ui.activity.PMSSelectActivity;
import com.synerel.sdk.vippms.ui.activity.PMSSelectV2Activity;

/**
 * 优惠券业务流程
 */
public class CouponFlow implements ICouponFlow {
	@Override
	public void enterCoupon(Context context) {
		PMSAdminActivity.enterCoupon(context);
	}
	
	@Override
	public void enterSelectCoupon(Context context) {
		if (VipPMSConfig.useNewUsableCouponAPI) {
			PMSSelectV2Activity.enterSelectCoupon(context);
		} else {
			PMSSelectActivity.enterSelectCoupon(context);
		}
	}
	
	@Override
	public void enterActivateCoupon(Context context) {
		ActivateCouponActivity.startMe(context);
	}
}
