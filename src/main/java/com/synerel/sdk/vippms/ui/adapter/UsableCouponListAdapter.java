/*
 * Lets the user pick one coupon row in the coupon list and remember the choice. The choice is
 * stored as a row index. setData sets it to the first coupon row that the VIP controller reports
 * as currently used. setSelectedPos toggles it, and getSelectedCoupon reads it back. Each time a
 * row is drawn, the select marker is shown only on the row at that index.
 */
package com.synerel.sdk.vippms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.vippms.VipPMSCreator;
import com.synerel.sdk.vippms.model.CouponItem;

import java.util.List;

/**
 * 可选择的代金券列表：只有可用的券能选中，再点一次取消选中；
 * 进入时选中当前正在使用的券
 */
public class UsableCouponListAdapter extends CouponListAdapter {
    /**
     * 选中项的位置，-1表示未选中
     */
    protected int mSelectedIndex = -1;

    public UsableCouponListAdapter(Context context) {
        super(context);
        // The section headings for this list come from the in-cart strings. They are assigned
        // after super(context), so they override whatever the parent constructor left in these
        // fields.
        mCouponUseableSection = mContext.getString(R.string.sdk_coupon_section_incart_useable);
        mCouponUselessSection = mContext.getString(R.string.sdk_coupon_section_incart_useless);
    }

    @Override
    public void setData(List<CouponItem> data) {
        // The index is cleared before the rows are rebuilt, so an index from the old data never
        // points into the new list. If no row is currently used, it stays -1.
        mSelectedIndex = -1;
        super.setData(data);
        for (int i = 0; i < mContentData.size(); i++) {
            ViewData viewData = mContentData.get(i);
            // Only rows of type 0 hold a CouponItem, so the type test must run before the cast.
            // The break keeps the first matching row when several match.
            if (viewData.type == 0 && VipPMSCreator.getVipPMSController().isCurrentUsed((CouponItem) viewData.data)) {
                mSelectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选中position处的券；已选中时取消选中
     */
    public void setSelectedPos(int pos) {
        // Positions outside the rows are ignored, so a stale tap position cannot select anything.
        if (pos < 0 || pos >= getCount()) {
            return;
        }
        ViewData item = getItem(pos);
        // Only a usable coupon row can change the selection. Taps on other row types or on
        // unusable coupons leave it as it is.
        if (item.type != 0 || !((CouponItem) item.data).isUsable()) {
            return;
        }
        // This is the toggle. For example, with row 3 selected, tapping row 3 gives -1 and tapping
        // row 5 gives 5.
        mSelectedIndex = (mSelectedIndex == pos) ? -1 : pos;
        notifyDataSetChanged();
    }

    /**
     * 选中的券，未选中时为null
     */
    public CouponItem getSelectedCoupon() {
        // -1 means nothing is selected. The range check also guards against an index left beyond
        // the current row count.
        if (mSelectedIndex < 0 || mSelectedIndex >= getCount()) {
            return null;
        }
        return (CouponItem) getItem(mSelectedIndex).data;
    }

    @Override
    protected void setItemData(int position, View convertView, ViewData viewData, ViewGroup parent) {
        super.setItemData(position, convertView, viewData, parent);
        // Both branches set visibility because views are reused across positions. Without this, a
        // recycled row could keep the marker from another coupon.
        coupon_select_v.setVisibility(mSelectedIndex == position ? View.VISIBLE : View.GONE);
    }
}
