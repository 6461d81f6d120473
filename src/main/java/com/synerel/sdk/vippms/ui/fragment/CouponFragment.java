/*
 * Shows the full coupon list, or a "no coupons" view when there is nothing to show. initData
 * builds the adapter from the adapter factory and requests the list; the request callbacks only
 * manage progress and errors, while list data reaches the adapter in onReceiveBroadcast, which
 * reads the controller's stored list when a COUPON_LIST_REFRESH broadcast arrives. switchState
 * keeps exactly one of the list and the empty view visible, based on the adapter's contents.
 * Tapping the empty view or activating a coupon requests the list again.
 */
package com.synerel.sdk.vippms.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.ui.adapter.CartAdapterCreator;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.vippms.CouponActionConstants;
import com.synerel.sdk.vippms.CouponCreator;
import com.synerel.sdk.vippms.control.callback.ActivateCouponCallback;
import com.synerel.sdk.vippms.control.callback.ActivatedCouponInfo;
import com.synerel.sdk.vippms.model.CouponItem;
import com.synerel.sdk.vippms.ui.adapter.CouponListAdapter;

import java.util.List;

/**
 * 优惠券列表界面。该Fragment的显示逻辑如下：
 * 
 * step1）进入该Fragment，显示一个指示条，向后台请求优惠券列表； step2）如果请求优惠券列表成功：
 * <br>
 * case 1 如果列表为空，则显示“没有优惠券” ；<br>
 * case 2 如果列表不为空，则显示。 step3）如果请求优惠券结束失败：
 * <br>
 * case 1 如果获取过优惠券列表（列表非空），则显示当前列表，请求失败的消息已提示了；
 * <br>
 * case 2 如果未获取过优惠券列表，则显示“没有优惠券”。
 * 
 */
public class CouponFragment extends BaseFragment implements ActivateCouponCallback {
    protected ListView mCouponList_LV;

    protected View mNoCouponList_V;

    protected CouponListAdapter mAdapter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected String getStatisticsPageName() {
        return "coupon_use";
    }

    @Override
    protected void initView(View rootView) {
        // 只允许显示一项，要么显示列表，要么显示“没有可用优惠券”
        mCouponList_LV = (ListView)rootView.findViewById(R.id.coupon_list_lv);
        mNoCouponList_V = rootView.findViewById(R.id.noCouponView);
        // Both stay hidden until switchState first runs, so neither appears before there is a
        // result to show.
        mCouponList_LV.setVisibility(View.GONE);
        mNoCouponList_V.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {

        // 无可用优惠券控件
        mNoCouponList_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoCouponList_VClicked();
            }
        });
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Subscribes this fragment to the refresh action that onReceiveBroadcast handles.
        return new String[]{CouponActionConstants.COUPON_LIST_REFRESH};
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (CouponActionConstants.COUPON_LIST_REFRESH.equals(action)) {
            // Reads the list held by the controller rather than anything carried in the intent.
            updateDataToUI(CouponCreator.getCouponController().getCouponList());
        }
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the factory returns an adapter that is not a
        // CouponListAdapter.
        mAdapter = (CouponListAdapter)CartAdapterCreator.getInstance().createAdapter(getActivity(),
            ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_COUPON);

        mCouponList_LV.setAdapter(mAdapter);

        // The adapter is attached before the request starts, since the broadcast handler and
        // switchState both use it.
        requestCouponList();
    }

    /**
     * 请求优惠券列表。
     */
    protected void requestCouponList() {
        final Context context = getActivity();

        CartSupport.showProgress(context);

        CouponCreator.getCouponController().requestCouponList(context, new VipAPICallback() {
            public void onSuccess(Object data) {
                onRequestCouponListSuccess(context, data);
            }

            public void onFailed(VipAPIStatus apiStatus) {
                onRequestCouponListFailed(context, apiStatus);
            }
        });
    }

    /**
     * 请求优惠券列表成功。
     */
    protected void onRequestCouponListSuccess(Context context, Object data) {
        // Only hides the progress; the list is put on screen when the refresh broadcast arrives,
        // not here.
        CartSupport.hideProgress(context);
    }

    /**
     * 请求优惠券列表失败。
     */
    protected void onRequestCouponListFailed(Context context, VipAPIStatus apiStatus) {
        CartSupport.hideProgress(context);

        CartSupport.showError(context, getString(R.string.sdk_pms_err_request_failed));

        // Adapter data is left untouched, so a list from an earlier load stays visible, and with
        // none the empty view shows.
        switchState();
    }

    /**
     * 显示优惠券列表数据。
     */
    protected void updateDataToUI(List<CouponItem> couponList) {
        mAdapter.setData(couponList);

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
    public void onCouponActivated(ActivatedCouponInfo activatedCouponInfo) {
        // Reloads after a coupon is activated so the new coupon can appear in the list.
        requestCouponList();
    }

    /**
     * Cancelling activation leaves the list as it is.
     */
    @Override
    public void onUserCancel() {
    }
}
