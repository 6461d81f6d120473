/*
 * Selection screen where the user picks a coupon or a gift card for the current selection request;
 * when the screen is finally left, the choice from the current tab is dispatched back through the
 * VipPMS controller. The request parameter is read from the controller on start, and its supplier
 * id is passed to the coupon fragment.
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
import com.synerel.sdk.vippms.ui.fragment.UsableCouponFragment;
import com.synerel.sdk.vippms.ui.fragment.UsableGiftCardFragment;

/**
 * PMS选择界面
 */
public class PMSSelectActivity extends PMSBaseTabActivity {
    protected UsablePMSParam mUsablePMSParam;

    protected UsableCouponFragment mUsableCouponFragment;
    protected UsableGiftCardFragment mUsableGiftCardFragment;

    public static void startMe(Context context) {
        enterSelectCoupon(context);
    }

    public static void enterSelectCoupon(Context context) {
        enterCoupon(context, PMSSelectActivity.class);
    }

    public static void enterSelectGiftCard(Context context) {
        enterGiftCard(context, PMSSelectActivity.class);
    }

    @Override
    protected void initSDKTitleBar() {
        if (hasSDKTitleBar()) getSDKTitleBar().setTitle(R.string.sdk_pms_select_title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mUsablePMSParam = VipPMSCreator.getVipPMSController().getSelectPMSParam();
        // Without a pending request the screen closes before any tab is shown, so no fragment
        // exists and the result becomes a user cancel.
        if (mUsablePMSParam == null) {
            finish();
        } else {
            super.initData(savedInstanceState);
            // 重建时恢复的fragment不经过create*Fragment
            mUsableCouponFragment = (UsableCouponFragment) mCouponFragment;
            mUsableGiftCardFragment = (UsableGiftCardFragment) mGiftCardFragment;
            // When super.initData just created the fragment, this is the same object as in
            // createCouponFragment, so setSupplierId runs again with the same id.
            if (mUsableCouponFragment != null) mUsableCouponFragment.setSupplierId(mUsablePMSParam.supplierId);
        }
    }

    @Override
    protected Fragment createCouponFragment() {
        // The cast requires the factory type to yield a UsableCouponFragment; mUsablePMSParam is
        // non-null here because initData calls super only after checking it.
        mUsableCouponFragment = (UsableCouponFragment) FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_PMS_UsableCouponFragment);
        mUsableCouponFragment.setSupplierId(mUsablePMSParam.supplierId);
        return mUsableCouponFragment;
    }

    @Override
    protected Fragment createGiftCardFragment() {
        mUsableGiftCardFragment = (UsableGiftCardFragment) FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_PMS_UsableGiftCardFragment);
        return mUsableGiftCardFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result is dispatched after super.onDestroy, based on whichever tab is selected at
        // that moment, once the screen is left; a destroy for recreation dispatches nothing.
        if (isFinishing()) {
            dispatchResult();
        }
    }

    protected void dispatchResult() {
        // The selected flags are set by the show methods, which also create the matching fragment
        // before it is asked for its selection; when neither tab was ever shown, as after the
        // missing request above, a cancel is dispatched.
        if (mCouponTab.isSelected()) {
            VipPMSCreator.getVipPMSController().dispatchChoosePMS(this, mUsableCouponFragment.getSelectedCouponItem());
        } else if (mGiftCardTab.isSelected()) {
            VipPMSCreator.getVipPMSController().dispatchChoosePMS(this, mUsableGiftCardFragment.getSelectedGiftCardInfo());
        } else {
            VipPMSCreator.getVipPMSController().dispatchChoosePMSUserCanceled();
        }
    }
}
