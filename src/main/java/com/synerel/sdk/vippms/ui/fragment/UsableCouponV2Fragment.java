/*
 * Shows the coupons for a supplier split into a usable and an unusable group and lets the user
 * pick one. requestCouponList asks the coupon controller for the grouped list for mSupplierId; on
 * success the CouponListV2Info goes to the adapter, which flattens it into header and coupon rows,
 * and switchState shows either the list or the empty view. Row taps go to setSelectedPosV2, which
 * ignores header rows, and getSelectedCouponItem reads the result. Each reload replaces the rows
 * and clears the selection.
 */
package com.synerel.sdk.vippms.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.ui.adapter.CartAdapterCreator;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.vippms.CouponCreator;
import com.synerel.sdk.vippms.control.callback.ActivateCouponCallback;
import com.synerel.sdk.vippms.control.callback.ActivatedCouponInfo;
import com.synerel.sdk.vippms.model.CouponItem;
import com.synerel.sdk.vippms.model.CouponListV2Info;
import com.synerel.sdk.vippms.ui.adapter.UsableCouponListV2Adapter;

/**
 * 可用优惠券列表。该Fragment的显示逻辑如下：
 * 
 * step1）进入该Fragment，显示一个指示条，向后台请求优惠券列表；
 * step2）如果请求优惠券列表成功：
 * <br>case 1 如果可用列表、不可用列表都为空，则显示“没有优惠券” ；
 * <br>case 2 如果可用列表、不可用列表都不为空，则上下都显示；
 * <br>case 3 如果可用列表为空，但不可用列表不为空，则显示不可用列表；
 * <br>case 4 如果可用列表不为空，但不可用列表为空，则显示可用列表；
 * step3）如果请求优惠券结束失败：
 * <br>case 1 如果获取过优惠券列表（可用或不可用队列中有一个非空），则显示当前列表，请求失败的消息已提示了；
 * <br>case 2 如果未获取过优惠券列表，则显示“没有优惠券”。
 */
public class UsableCouponV2Fragment extends BaseFragment implements AdapterView.OnItemClickListener, ActivateCouponCallback {
    protected ListView mCouponList_LV;

    protected View mNoCouponList_V;

    protected UsableCouponListV2Adapter mAdapter;

    /**
     * Passed as is to requestUsableCouponV2; set it through setSupplierId before initData for the
     * first request to use it, otherwise it is null.
     */
    protected String mSupplierId;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View rootView) {
        // 只允许显示一项，要么显示列表，要么显示“没有可用优惠券”
        mCouponList_LV = (ListView)rootView.findViewById(R.id.coupon_list_lv);
        mNoCouponList_V = rootView.findViewById(R.id.noCouponView);
        // Both stay hidden until the first request ends and switchState picks one of them.
        mCouponList_LV.setVisibility(View.GONE);
        mNoCouponList_V.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mCouponList_LV.setOnItemClickListener(this);

        // 无可用优惠券控件
        mNoCouponList_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoCouponList_VClicked();

            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

        // The cast throws ClassCastException if the factory returns an adapter that is not a
        // UsableCouponListV2Adapter.
        mAdapter =
            (UsableCouponListV2Adapter)CartAdapterCreator.getInstance().createAdapter(getActivity(),
                ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_USABLE_COUPON_V2);

        mCouponList_LV.setAdapter(mAdapter);

        // The adapter is attached before the request so the callbacks always have one to fill.
        requestCouponList();
    }

    /**
     * 请求优惠券列表。
     */
    protected void requestCouponList() {
        final Context context = getActivity();

        CartSupport.showProgress(context);

        CouponCreator.getCouponController().requestUsableCouponV2(context, mSupplierId, new VipAPICallback() {
            public void onSuccess(Object data) {
                onRequestCouponListV2Success(context, data);
            }

            public void onFailed(VipAPIStatus apiStatus) {
                onRequestCouponListV2Failed(context, apiStatus);
            }
        });
    }

    /**
     * 请求优惠券列表成功。
     */
    protected void onRequestCouponListV2Success(Context context, Object data) {
        CartSupport.hideProgress(context);

        // A null result still works: setData builds no rows, so switchState shows the empty view.
        updateDataToUI((CouponListV2Info)data);
    }

    /**
     * 显示优惠券列表数据。
     */
    protected void updateDataToUI(CouponListV2Info info) {
        // Replaces all rows and clears the selection, so a reload after an activation drops the
        // coupon chosen before it.
        mAdapter.setData(info);

        switchState();
    }

    /**
     * 请求优惠券列表失败。
     */
    protected void onRequestCouponListV2Failed(Context context, VipAPIStatus apiStatus) {
        CartSupport.hideProgress(context);

        CartSupport.showError(context, getString(R.string.sdk_pms_err_request_failed));

        // Rows and selection are left untouched, so an earlier list and choice survive a failed
        // reload.
        switchState();
    }

    /**
     * 切换显示状态。
     */
    protected void switchState() {
        if (mAdapter.isEmpty()) {
            mCouponList_LV.setVisibility(View.GONE);
            mNoCouponList_V.setVisibility(View.VISIBLE);
        } else {
            mCouponList_LV.setVisibility(View.VISIBLE);
            mNoCouponList_V.setVisibility(View.GONE);
        }
    }

    /**
     * 无优惠券列表项被点击。
     */
    protected void onNoCouponList_VClicked() {
        requestCouponList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The position counts header rows too; taps on a header or outside the rows leave the
        // selection unchanged.
        mAdapter.setSelectedPosV2(pos);
    }

    public void setSupplierId(String supplierId) {
        mSupplierId = supplierId;
    }

    public CouponItem getSelectedCouponItem() {
        // Returns null when nothing is selected; requires initData to have run, since mAdapter is
        // created there.
        return mAdapter.getSelectedCoupon();
    }

    @Override
    public void onCouponActivated(ActivatedCouponInfo activatedCouponInfo) {
        // Reloads after a coupon is activated, which also clears the current selection.
        requestCouponList();
    }

    /**
     * Cancelling activation leaves the list and selection as they are.
     */
    @Override
    public void onUserCancel() {
    }
}
