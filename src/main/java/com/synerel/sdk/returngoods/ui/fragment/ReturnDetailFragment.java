/*
 * Shows the detail of a return request: initData shows a progress indicator and asks the return
 * controller for the detail, and on success setData fills in the return address, the refund
 * amounts and the progress steps. On failure it shows the error message instead. STEP_STATUS,
 * STEP_LAYOUTS and STEP_MARKS are parallel arrays, so index i in each refers to the same step.
 * setData relies on initView having bound every view field first.
 */
package com.synerel.sdk.returngoods.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.returngoods.ReturnCreator;
import com.synerel.sdk.returngoods.model.entity.ReturnDetail;

/**
 * 退货详情：寄回地址、退款金额和退货进度
 */
public class ReturnDetailFragment extends BaseFragment {
    /**
     * 进度中各步骤的状态，按先后顺序
     */
    protected static final String[] STEP_STATUS = {ReturnDetail.STATUS_SUBMITTED, ReturnDetail.STATUS_CHECKED,
            ReturnDetail.STATUS_RETURNED, ReturnDetail.STATUS_REFUNDED};
    /**
     * Step rows, in the same order as STEP_STATUS; setData shows the rows from index 0 up to the
     * current step.
     */
    protected static final int[] STEP_LAYOUTS = {R.id.return_detail_status_submitted_layout,
            R.id.return_detail_status_checked_layout, R.id.return_detail_status_returned_layout,
            R.id.return_detail_status_refund_layout};
    /**
     * Step markers, parallel to STEP_LAYOUTS; setData indexes this array with the same i, so it
     * must be at least as long as STEP_LAYOUTS.
     */
    protected static final int[] STEP_MARKS = {R.id.return_detail_status_submitted_v,
            R.id.return_detail_status_checked_v, R.id.return_detail_status_returned_v,
            R.id.return_detail_status_refund_v};

    /**
     * Container of the step rows and markers; setData looks up each step view inside it by id.
     */
    protected View mContent_V;
    protected TextView mConsignee_TV, mArea_TV, mPostcode_TV, mPhone_TV, mWallet_TV, mCoupon_TV;
    /**
     * Shown only when the status equals STATUS_FAILED and hidden otherwise.
     */
    protected View mFailed_V;

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_fragment_return_detail;
    }

    @Override
    protected void initView(View rootView) {
        mContent_V = rootView.findViewById(R.id.return_detail_status_layout);
        mConsignee_TV = (TextView) rootView.findViewById(R.id.return_detail_address_consignee_tv);
        mArea_TV = (TextView) rootView.findViewById(R.id.return_detail_address_area_tv);
        mPostcode_TV = (TextView) rootView.findViewById(R.id.return_detail_address_post_tv);
        mPhone_TV = (TextView) rootView.findViewById(R.id.return_detail_address_phone_tv);
        mWallet_TV = (TextView) rootView.findViewById(R.id.return_detail_amount_return_wallet_tv);
        mCoupon_TV = (TextView) rootView.findViewById(R.id.return_detail_amount_return_coupon_tv);
        mFailed_V = rootView.findViewById(R.id.return_detail_status_failed_layout);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        final Context context = getActivity();
        CartSupport.showProgress(context);
        ReturnCreator.getReturnController().getReturnDetail(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                // The response can arrive after the fragment has been detached, and setData calls
                // getString, which needs an attached fragment.
                if (isAdded()) {
                    setData((ReturnDetail) data);
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                // Hide the indicator on both paths so it never stays on screen after the request
                // ends.
                CartSupport.hideProgress(context);
                CartSupport.showError(context, status.getMessage());
            }
        });
    }

    protected void setData(ReturnDetail detail) {
        ViewUtils.setText(mConsignee_TV, detail.consignee);
        ViewUtils.setText(mArea_TV, detail.area);
        ViewUtils.setText(mPostcode_TV, detail.postcode);
        ViewUtils.setText(mPhone_TV, detail.phone);
        // A null amount is displayed as "0" inside the cart_money format rather than passing null
        // to the format.
        ViewUtils.setText(mWallet_TV, getString(R.string.cart_money, detail.returnWallet == null ? "0" : detail.returnWallet));
        ViewUtils.setText(mCoupon_TV, getString(R.string.return_detail_amount_return_coupon_value,
                detail.returnCoupon == null ? "0" : detail.returnCoupon));

        // 审核未通过时只显示提交和未通过两步；否则显示已走到的步骤，当前步骤标记
        boolean failed = ReturnDetail.STATUS_FAILED.equals(detail.status);
        // Defaults to the first step, so a status that matches no entry in STEP_STATUS shows only
        // the submitted row.
        int current = 0;
        for (int i = 0; i < STEP_STATUS.length; i++) {
            // Example: STATUS_RETURNED matches index 2, so rows 0, 1 and 2 become visible and only
            // marker 2 is selected.
            if (STEP_STATUS[i].equals(detail.status)) {
                current = i;
            }
        }
        for (int i = 0; i < STEP_LAYOUTS.length; i++) {
            ViewUtils.setViewVisibility(mContent_V.findViewById(STEP_LAYOUTS[i]), i <= current);
            // Only the current step's marker is selected, and no marker is selected when the
            // request failed.
            mContent_V.findViewById(STEP_MARKS[i]).setSelected(!failed && i == current);
        }
        ViewUtils.setViewVisibility(mFailed_V, failed);
    }
}
