/*
 * Turns the gift card screen into a picker. The card view's selected state is the choice, and a
 * tap toggles it only while the shown card is usable. Data comes from the controller's getGiftCard
 * instead of the parent's request. showGiftCard stores the info in mGiftCardInfo and recomputes
 * the selection. getSelectedGiftCardInfo returns the card only while it is selected.
 */
package com.synerel.sdk.vippms.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.vippms.GiftCardCreator;
import com.synerel.sdk.vippms.VipPMSCreator;
import com.synerel.sdk.vippms.model.GiftCardInfo;

/**
 * 选择优惠券（礼品卡）：点击可用的卡面选中或取消选中；进入时选中当前正在使用的卡
 */
public class UsableGiftCardFragment extends GiftCardFragment {
    /**
     * 显示的卡
     */
    protected GiftCardInfo mGiftCardInfo;

    @Override
    protected void initListener() {
        super.initListener();
        // This listener is added on top of the parent's listeners. A tap does nothing until a
        // usable card has been shown.
        mGiftCard_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftCardInfo != null && mGiftCardInfo.isUsable()) {
                    v.setSelected(!v.isSelected());
                }
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // 有缓存时直接使用
        CartSupport.showProgress(getActivity());
        // Failure here shows the empty view without an error tip, unlike the parent's request
        // path.
        GiftCardCreator.getGiftCardController().getGiftCard(getActivity(), new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // getActivity is called again in each callback, so it is read at callback time
                // rather than captured.
                CartSupport.hideProgress(getActivity());
                showGiftCard((GiftCardInfo) data);
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                CartSupport.hideProgress(getActivity());
                showGiftCard(null);
            }
        });
    }

    @Override
    protected void showGiftCard(GiftCardInfo info) {
        super.showGiftCard(info);
        // The parent also returns early without a view. This check keeps mGiftCardInfo and the
        // selection unchanged in that case.
        if (getView() == null) {
            return;
        }
        // Read before mGiftCardInfo is replaced, so a refresh keeps the user's choice. On first
        // display mGiftCardInfo is null, so wasSelected is false and only isCurrentUsed can
        // preselect the card.
        boolean wasSelected = mGiftCardInfo != null && mGiftCard_V.isSelected();
        mGiftCardInfo = info;
        // The card ends up selected only if it is usable and was already selected or is in use.
        // For example, if a refreshed card becomes unusable, the selection is cleared even though
        // wasSelected is true.
        mGiftCard_V.setSelected(info != null && info.isUsable()
                && (wasSelected || VipPMSCreator.getVipPMSController().isCurrentUsed(info)));
    }

    /**
     * 选中的卡，未选中时为null
     */
    public GiftCardInfo getSelectedGiftCardInfo() {
        // The view check covers calls made before initView, when mGiftCard_V is still null.
        if (mGiftCardInfo != null && mGiftCard_V != null && mGiftCard_V.isSelected()) {
            return mGiftCardInfo;
        }
        return null;
    }
}
