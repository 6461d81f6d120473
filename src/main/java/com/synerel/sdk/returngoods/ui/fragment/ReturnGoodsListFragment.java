/*
 * Builds the return request screen. initData creates the adapter, applies visibility, then
 * requests return info and merges it with the current order's products in the adapter. The submit
 * button sends the adapter's selected goods only when something is selected; on success it opens
 * the success page and closes the host activity. The explain button opens the instructions page.
 * The adapter holds all selection state, and switchState reads it to decide what to show.
 */
package com.synerel.sdk.returngoods.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.returngoods.ReturnCreator;
import com.synerel.sdk.returngoods.model.entity.ReturnGoodsInfo;
import com.synerel.sdk.returngoods.ui.adapter.ReturnGoodsListAdapter;

/**
 * 退货申请：列出当前订单的商品，勾选可退货的商品、数量和原因后提交
 */
public class ReturnGoodsListFragment extends BaseFragment {
    protected View mList_V, mEmpty_V, mSubmitLayout_V, mSubmit_V, mExplain_V;
    protected ListView mGoods_LV;
    /**
     * Created in initData; the click handlers read it when clicked, so they depend on initData
     * having run first.
     */
    protected ReturnGoodsListAdapter mAdapter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_fragment_return_goodslist;
    }

    @Override
    protected void initView(View rootView) {
        mList_V = rootView.findViewById(R.id.return_goodslist__sdk_list_layout);
        mEmpty_V = rootView.findViewById(R.id.return_goodslist__sdk_empty_layout);
        mGoods_LV = (ListView) rootView.findViewById(R.id.return_goodslist__sdk_lv);
        mSubmitLayout_V = rootView.findViewById(R.id.return_goodslist_submit_layout);
        mSubmit_V = rootView.findViewById(R.id.return_goodslist_submit_v);
        mExplain_V = rootView.findViewById(R.id.return_goodslist_explain_v);
    }

    @Override
    protected void initListener() {
        mSubmit_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection the request is not sent and a tip is shown.
                if (mAdapter.hasSelected()) {
                    commitReturn();
                } else {
                    CartSupport.showTip(getActivity(), getString(R.string.return_goodslist_tip_no_sel_goods));
                }
            }
        });
        mExplain_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturnCreator.getReturnFlow().enterReturnExplain(getActivity());
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mAdapter = new ReturnGoodsListAdapter(getActivity());
        mGoods_LV.setAdapter(mAdapter);
        // Apply visibility for the adapter's initial contents before the request returns.
        switchState();
        requestReturnGoodsList();
    }

    protected void requestReturnGoodsList() {
        final Context context = getActivity();
        CartSupport.showProgress(context);
        ReturnCreator.getReturnController().requestReturnGoodsList(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                // The product list comes from the order controller's current order, not from the
                // response; a missing order passes null.
                Order order = OrderCreator.getOrderController().getCurrentOrder();
                mAdapter.setData(order == null ? null : order.productList, (ReturnGoodsInfo) data);
                // Re-evaluate visibility now that the adapter holds data.
                switchState();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(context);
                CartSupport.showError(context, status.getMessage());
            }
        });
    }

    /**
     * 没有商品时显示空页面，没有可退货的商品时不显示提交按钮
     */
    protected void switchState() {
        // The list and the empty view are complementary: exactly one of them is visible.
        mList_V.setVisibility(mAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        mEmpty_V.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        // Decided separately from emptiness, so the list can show while the submit bar stays
        // hidden when no item is returnable.
        mSubmitLayout_V.setVisibility(mAdapter.hasReturnable() ? View.VISIBLE : View.GONE);
    }

    protected void commitReturn() {
        final Context context = getActivity();
        CartSupport.showProgress(context);
        ReturnCreator.getReturnController().commitReturn(context, mAdapter.getReturnGoodsList(), new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                // Uses the context captured when the request started, because the fragment may no
                // longer have an activity.
                ReturnCreator.getReturnFlow().enterReturnSuccess(context);
                // The activity may already be gone when the response arrives, so finish is skipped
                // in that case.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(context);
                CartSupport.showError(context, status.getMessage());
            }
        });
    }
}
