/*
 * Loads and shows the user's gift card. The first load requests the card from the gift card
 * controller, then shows either the card face or the empty view. Both views start hidden, and
 * showGiftCard makes exactly one of them visible, or neither while the fragment has no view.
 * Tapping the empty view repeats the request. A GIFTCARD_REFRESH broadcast redraws from the info
 * the controller already returns from getGiftCardInfo, without a network request. A failed request
 * shows an error tip and then falls back to that same info.
 */
package com.synerel.sdk.vippms.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.vippms.GiftCardActionConstants;
import com.synerel.sdk.vippms.GiftCardCreator;
import com.synerel.sdk.vippms.model.GiftCardInfo;

/**
 * 我的优惠券（礼品卡）：进入时向后台请求，有卡时显示卡面（余额、冻结、已用、卡号、有效期），
 * 没有卡或请求失败时显示“没有优惠券”，点击可重新请求
 */
public class GiftCardFragment extends BaseFragment {
    /**
     * This is the card face container. It is visible only when showGiftCard receives non-null
     * info.
     */
    protected View mGiftCard_V;

    /**
     * This is the empty-state view. It is visible when info is null, and tapping it repeats the
     * request.
     */
    protected View mNoGiftCard_V;

    @Override
    protected int provideLayoutResId() {
        return R.layout.giftcard_activity;
    }

    @Override
    protected void initView(View rootView) {
        mGiftCard_V = rootView.findViewById(R.id.giftCardView);
        mNoGiftCard_V = rootView.findViewById(R.id.noGiftCardView);
        // Both views stay hidden until the first result arrives, so neither state flashes during
        // loading.
        mGiftCard_V.setVisibility(View.GONE);
        mNoGiftCard_V.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // The empty view serves as the retry control. A tap starts a full request with progress,
        // exactly as on first load.
        mNoGiftCard_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGiftCard();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Every time the view is initialised, a new request is made instead of reusing earlier
        // info.
        requestGiftCard();
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Subscribes only to the gift card refresh action, which onReceiveBroadcast handles.
        return new String[]{GiftCardActionConstants.GIFTCARD_REFRESH};
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (GiftCardActionConstants.GIFTCARD_REFRESH.equals(action)) {
            // Redraws from what the controller currently holds. No request is made and no progress
            // is shown.
            showGiftCard(GiftCardCreator.getGiftCardController().getGiftCardInfo());
        }
    }

    /**
     * 请求优惠券
     */
    protected void requestGiftCard() {
        // The activity is read once and captured, so both callbacks show and hide progress on the
        // same context.
        final Context context = getActivity();
        CartSupport.showProgress(context);
        // Progress is shown before the call, and each callback branch hides it before updating the
        // views.
        GiftCardCreator.getGiftCardController().requestGiftCard(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                showGiftCard((GiftCardInfo) data);
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                CartSupport.hideProgress(context);
                CartSupport.showError(context, context.getString(R.string.sdk_cart_giftcard_getgiftcard_fail));
                // After the error tip, any card the controller already holds stays on screen. Null
                // info shows the empty view.
                showGiftCard(GiftCardCreator.getGiftCardController().getGiftCardInfo());
            }
        });
    }

    /**
     * 显示卡面，info为null时显示“没有优惠券”
     */
    protected void showGiftCard(GiftCardInfo info) {
        // A callback or broadcast can arrive after the view is destroyed. Returning early avoids
        // touching views that no longer exist.
        if (getView() == null) {
            return;
        }
        // Null info means there is no card to show, so only the empty view is visible.
        if (info == null) {
            mGiftCard_V.setVisibility(View.GONE);
            mNoGiftCard_V.setVisibility(View.VISIBLE);
            return;
        }
        // A card is present, so the face is shown and the empty view is hidden.
        mGiftCard_V.setVisibility(View.VISIBLE);
        mNoGiftCard_V.setVisibility(View.GONE);
        // The text views are looked up from the root on every call rather than kept in fields.
        View root = getView();
        ((TextView) root.findViewById(R.id.availableMoney)).setText(info.availableMoney);
        ((TextView) root.findViewById(R.id.lockedMoney)).setText(info.lockedMoney);
        ((TextView) root.findViewById(R.id.used)).setText(info.usedMoney);
        ((TextView) root.findViewById(R.id.fid)).setText(info.fid);
        ((TextView) root.findViewById(R.id.stopTime)).setText(info.stopTime);
        // 可用的卡显示正常卡面，过期的卡显示过期标记
        root.findViewById(R.id.usable_bg).setVisibility(info.isUsable() ? View.VISIBLE : View.GONE);
        // The usable background and the expired mark are each set on every call, so neither keeps
        // state from a card shown earlier.
        root.findViewById(R.id.expired).setVisibility(info.expired ? View.VISIBLE : View.GONE);
    }
}
