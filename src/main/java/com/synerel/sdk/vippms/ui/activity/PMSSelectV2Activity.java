/*
 * Same selection flow as PMSSelectActivity, but the coupon tab uses UsableCouponV2Fragment, built
 * from the V2 fragment type, while the gift card tab keeps the same usable gift card fragment. On
 * start it takes the pending selection parameter from the VipPMS controller and hands its supplier
 * id to the coupon fragment. On final exit it reports the current tab's pick or a cancel.
 */
package com.synerel.sdk.vippms.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.vippms.VipPMSCreator;
import com.synerel.sdk.vippms.control.callback.UsablePMSParam;
import com.synerel.sdk.vippms.ui.fragment.UsableCouponV2Fragment;
import com.synerel.sdk.vippms.ui.fragment.UsableGiftCardFragment;

/**
 * PMS选择界面(新的)
 */
public class PMSSelectV2Activity extends PMSBaseTabActivity {
    protected UsablePMSParam mUsablePMSParam;

    protected UsableCouponV2Fragment mUsableCouponFragment;
    protected UsableGiftCardFragment mUsableGiftCardFragment;

    public static void startMe(Context context) {
        enterSelectCoupon(context);
    }

    public static void enterSelectCoupon(Context context) {
        enterCoupon(context, PMSSelectV2Activity.class);
    }

    public static void enterSelectGiftCard(Context context) {
        enterGiftCard(context, PMSSelectV2Activity.class);
    }

    @Override
    protected void initSDKTitleBar() {
        if (hasSDKTitleBar()) getSDKTitleBar().setTitle(R.string.sdk_pms_select_title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mUsablePMSParam = VipPMSCreator.getVipPMSController().getSelectPMSParam();
        // A null parameter finishes immediately and skips super.initData, leaving both tabs
        // unselected so dispatchResult reports a cancel.
        if (mUsablePMSParam == null) {
            finish();
        } else {
            super.initData(savedInstanceState);
            // 重建时恢复的fragment不经过create*Fragment
            mUsableCouponFragment = (UsableCouponV2Fragment) mCouponFragment;
            mUsableGiftCardFragment = (UsableGiftCardFragment) mGiftCardFragment;
            // Restored coupon fragments get the supplier id here; a freshly created one already
            // got it in createCouponFragment and receives it again.
            if (mUsableCouponFragment != null) mUsableCouponFragment.setSupplierId(mUsablePMSParam.supplierId);
        }
    }

    @Override
    protected Fragment createCouponFragment() {
        // mUsablePMSParam is already non-null when this runs, since only the branch that found it
        // calls super.initData.
        mUsableCouponFragment = (UsableCouponV2Fragment) FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_PMS_UsableCouponFragment_V2);
        mUsableCouponFragment.setSupplierId(mUsablePMSParam.supplierId);
        return mUsableCouponFragment;
    }

    @Override
    protected Fragment createGiftCardFragment() {
        // The gift card fragment takes no supplier id, unlike the coupon fragment.
        mUsableGiftCardFragment = (UsableGiftCardFragment) FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_PMS_UsableGiftCardFragment);
        return mUsableGiftCardFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dispatched after super.onDestroy, using the tab selected at that moment, once the screen
        // is left; a destroy for recreation dispatches nothing.
        if (isFinishing()) {
            dispatchResult();
        }
    }

    protected void dispatchResult() {
        // The selected tab's fragment yields the result; a cancel is reported only when neither
        // tab was ever shown.
        if (mCouponTab.isSelected()) {
            // getSelectedCouponItem comes from the V2 coupon fragment; the controller receives it
            // through the same dispatchChoosePMS call as the gift card pick.
            VipPMSCreator.getVipPMSController().dispatchChoosePMS(this, mUsableCouponFragment.getSelectedCouponItem());
        } else if (mGiftCardTab.isSelected()) {
            VipPMSCreator.getVipPMSController().dispatchChoosePMS(this, mUsableGiftCardFragment.getSelectedGiftCardInfo());
        } else {
            VipPMSCreator.getVipPMSController().dispatchChoosePMSUserCanceled();
        }
    }
}
