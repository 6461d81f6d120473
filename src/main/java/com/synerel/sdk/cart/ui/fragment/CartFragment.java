/*
 * Drives the cart page. On setup it first shows any cart the controller already holds, then asks
 * the server for the goods list and the order history. The list, totals, empty-cart panel and
 * checkout countdown are redrawn from the controller's state, in onCartRefreshed and on the
 * CART_REFRESH, CART_TIMER_REFRESH and HISTORY_REFRESH broadcasts, not in the request callbacks. A
 * handler reposts mTimeRunnable once a second so the countdown ticks, but only between onStart and
 * onStop. Clicks lead to the home page, checkout, extending the cart time, or retrying a failed
 * load.
 */
package com.synerel.sdk.cart.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.CartConfig;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.control.CartActionConstants;
import com.synerel.sdk.cart.control.CartController;
import com.synerel.sdk.cart.model.entity.cart.CartDetail;
import com.synerel.sdk.cart.ui.adapter.CartAdapterCreator;
import com.synerel.sdk.cart.ui.adapter.CartGoodsListAdapter;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;

/**
 * 购物车主页：商品列表、可能订单、合计、剩余检出时间和去结算。
 */
public class CartFragment extends BaseFragment {

    /**
     * 购物车作为首页的一个tab时为true
     */
    public static boolean CREATE_IN_MAIN = false;

    /**
     * Taken from CartCreator in initData; updateRemainingTime returns early while it is still
     * null.
     */
    protected CartController cartController;

    protected View mRootView;

    protected ListView mGoods_LV;
    protected CartGoodsListAdapter mGoodsAdapter;

    protected View mCartInfo_RL;
    protected View mCartEmpty_RL;
    protected TextView mGoHome_TV;

    protected View mAccount_V;
    protected TextView mPriceTotal_TV;
    protected TextView mPriceSave_TV;
    protected TextView mRemainingTime_TV;
    protected View mExtendTime_V;

    protected View mLoading_V;
    protected View mLoadFail_V;

    /** 页面在onStart和onStop之间 */
    protected boolean mStarted = false;

    /** 每秒刷新剩余检出时间 */
    protected Handler mTimeHandler = new Handler();
    /**
     * Each run calls updateRemainingTime, which posts this runnable again, so one post keeps a
     * one-second loop going until no time remains or the page stops.
     */
    protected Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            updateRemainingTime();
        }
    };

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_fragment_cart_main;
    }

    @Override
    protected void initView(View rootView) {
        mRootView = rootView;
        mGoods_LV = (ListView) rootView.findViewById(R.id.cart_main_lv);
        mCartInfo_RL = rootView.findViewById(R.id.cart_main_info_rl);
        mCartEmpty_RL = rootView.findViewById(R.id.cart_main_empty_rl);
        mGoHome_TV = (TextView) rootView.findViewById(R.id.tv_cart_main_empty_gohome);
        mAccount_V = rootView.findViewById(R.id.cart_main_account_layout);
        mPriceTotal_TV = (TextView) rootView.findViewById(R.id.cart_main_info_price_total_tv);
        mPriceSave_TV = (TextView) rootView.findViewById(R.id.cart_main_info_price_save_tv);
        mRemainingTime_TV = (TextView) rootView.findViewById(R.id.cart_main_info_account_ttv);
        mExtendTime_V = rootView.findViewById(R.id.cart_main_info_account_clock_bg);
        mLoading_V = rootView.findViewById(R.id.sdk_cart_loading_layout_id);
        mLoadFail_V = rootView.findViewById(R.id.sdk_load_fail_layout_id);
    }

    @Override
    protected void initListener() {
        ViewUtils.setOnClickListener(mGoHome_TV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartSupport.goHome(getActivity());
            }
        });
        ViewUtils.setOnClickListener(mAccount_V, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckoutClicked();
            }
        });
        ViewUtils.setOnClickListener(mExtendTime_V, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendCartTime();
            }
        });
        ViewUtils.setOnClickListener(mLoadFail_V, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fail view itself acts as the retry button: it hides itself and reloads the
                // goods list.
                ViewUtils.setViewGone(mLoadFail_V);
                loadCartGoodsList();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        cartController = CartCreator.getCartController();
        mGoodsAdapter = CartAdapterCreator.getInstance().createAdapter(getActivity(),
                ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_CART_GOODS_LIST);
        mGoods_LV.setAdapter(mGoodsAdapter);

        // 先显示缓存的购物车，再向服务端请求
        if (cartController.getCartInfo() != null) {
            onCartRefreshed();
        }
        loadCartGoodsList();
        loadCartHistory();
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{CartActionConstants.CART_REFRESH, CartActionConstants.CART_TIMER_REFRESH,
                CartActionConstants.HISTORY_REFRESH};
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (CartActionConstants.CART_REFRESH.equals(action)) {
            onCartRefreshed();
        } else if (CartActionConstants.CART_TIMER_REFRESH.equals(action)) {
            updateRemainingTime();
        } else if (CartActionConstants.HISTORY_REFRESH.equals(action)) {
            // History goes straight to the adapter; totals and the countdown are left alone.
            mGoodsAdapter.setHistoryData(cartController.getHistorySizeInfoList());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before updateRemainingTime so the countdown gets rescheduled; onStop clears the flag
        // and drops the pending tick, so no timer runs while the page is hidden.
        mStarted = true;
        cpPageCart();
        updateRemainingTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        mStarted = false;
        mTimeHandler.removeCallbacks(mTimeRunnable);
    }

    /**
     * 购物车页面统计
     */
    protected void cpPageCart() {
        CpPage.enter(new CpPage(CpConfig.page_prefix + "cart"));
    }

    /**
     * 请求购物车商品
     */
    protected void loadCartGoodsList() {
        final Context context = getActivity();
        // The spinner appears only when the list is empty, so a cached cart stays visible without
        // it while the refresh runs.
        if (mGoodsAdapter == null || mGoodsAdapter.getCount() == 0) {
            ViewUtils.setViewVisible(mLoading_V);
        }
        cartController.requestCartProducts(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // Only hides the spinner; the returned data isn't read here, because the list is
                // redrawn by onCartRefreshed on CART_REFRESH.
                ViewUtils.setViewGone(mLoading_V);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                ViewUtils.setViewGone(mLoading_V);
                // The spinner is hidden either way, but error handling is skipped if the fragment
                // has left its activity by the time the request fails.
                if (isAdded()) {
                    onLoadCartGoodsListFailed(context, status);
                }
            }
        });
    }

    /**
     * 请求可能订单
     */
    protected void loadCartHistory() {
        // The plain callback ignores the result; history reaches the list through the
        // HISTORY_REFRESH branch of onReceiveBroadcast.
        cartController.getCartHistory(getActivity(), new VipAPICallback());
    }

    /**
     * 请求购物车失败
     */
    protected void onLoadCartGoodsListFailed(Context context, VipAPIStatus status) {
        // The retry view is used only when CartConfig.useLoadFailView is set and the layout has
        // that view; otherwise the server's message is shown as an error.
        if (CartConfig.useLoadFailView && mLoadFail_V != null) {
            mLoadFail_V.setVisibility(View.VISIBLE);
        } else {
            CartSupport.showError(context, status.getMessage());
        }
    }

    /**
     * 购物车数据刷新后重画列表、合计和空购物车提示
     */
    protected void onCartRefreshed() {
        // Supplier data goes to the adapter first, even when the cart is empty.
        mGoodsAdapter.setData(cartController.getSuppliers());
        if (cartController.isCartEmpty()) {
            mCartEmpty_RL.setVisibility(View.VISIBLE);
            mCartInfo_RL.setVisibility(View.GONE);
        } else {
            mCartEmpty_RL.setVisibility(View.GONE);
            mCartInfo_RL.setVisibility(View.VISIBLE);
            CartDetail cartDetail = cartController.getCartDetail();
            // Without a CartDetail, the total and saved-money texts keep whatever they showed
            // before.
            if (cartDetail != null) {
                ViewUtils.setText(mPriceTotal_TV, getString(R.string.cart_money, cartDetail.payTotal));
                ViewUtils.setText(mPriceSave_TV, getString(R.string.cart_money, cartDetail.savedMoney));
            }
        }
        // Called last, so every refresh also restarts the countdown from the controller's latest
        // remaining time.
        updateRemainingTime();
    }

    /**
     * 显示剩余检出时间（分:秒），有剩余时间时每秒刷新
     */
    protected void updateRemainingTime() {
        // Removing the pending tick first keeps at most one runnable queued, however many of
        // onStart, onCartRefreshed, the timer broadcast and the runnable itself call this.
        mTimeHandler.removeCallbacks(mTimeRunnable);
        if (cartController == null) {
            return;
        }
        long remaining = cartController.getRemainingTime();
        // Milliseconds are rounded up to whole seconds, so the display reaches 00:00 only when
        // nothing is left. For example, 61500 ms gives (61500 + 999) / 1000 = 62 seconds, shown as
        // 01:02, and 1 ms shows 00:01.
        long seconds = (remaining + 999) / 1000;
        ViewUtils.setText(mRemainingTime_TV, String.format("%02d:%02d", seconds / 60, seconds % 60));
        // The text is updated even while the page is stopped. The next tick is posted only if time
        // remains and the page is started, so the loop ends at 0.
        if (remaining > 0 && mStarted) {
            mTimeHandler.postDelayed(mTimeRunnable, 1000);
        }
    }

    /**
     * 延长检出时间
     */
    protected void extendCartTime() {
        final Context context = getActivity();
        // Progress is shown before the request; the callback comes from
        // CartSupport.progressCallback for the same context.
        CartSupport.showProgress(context);
        cartController.extendCartTime(context, CartSupport.progressCallback(context));
    }

    /**
     * 去结算
     */
    protected void onCheckoutClicked() {
        // With an empty cart the click does nothing.
        if (!cartController.isCartEmpty()) {
            CartCreator.getCartFlow().enterCheckout(getActivity());
        }
    }
}
