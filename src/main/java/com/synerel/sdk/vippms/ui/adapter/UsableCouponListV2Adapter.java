/*
 * Flattens a CouponListV2Info into one list of rows for a list view and tracks a single selected
 * coupon row. setData clears the rows and the selection, then transferData appends a header row
 * followed by its coupons for the usable group, then the same for the unusable group, skipping any
 * group that is null or empty. setSelectedPosV2 accepts only coupon rows, and setItemData shows
 * the selection marker on the selected row alone.
 */
package com.synerel.sdk.vippms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.vippms.model.CouponItem;
import com.synerel.sdk.vippms.model.CouponListV2Info;

/**
 * 可用/不可用优惠券列表（V2）。
 */
public class UsableCouponListV2Adapter extends CouponListAdapter {
    /**
     * Row index of the selected coupon in mContentData, or -1 for none; it counts the header rows
     * too, since it indexes the flattened rows.
     */
    protected int mSelectedIndex;

    public UsableCouponListV2Adapter(Context context) {
        super(context);
        mCouponUseableSection = mContext.getString(R.string.sdk_coupon_section_incart_useable);
        mCouponUselessSection = mContext.getString(R.string.sdk_coupon_section_incart_useless);
        mSelectedIndex = -1;
    }

    public void setData(CouponListV2Info data) {
        // Reset before the rows are rebuilt, because an old index would otherwise point at
        // whatever row now sits at that position.
        mSelectedIndex = -1;
        mContentData.clear();
        transferData(data);
        notifyDataSetChanged();
    }

    // type 1 为分组标题，type 0 为优惠券项
    protected void transferData(CouponListV2Info data) {
        // For usable [a, b] and unusable [c] the rows become header(0), a(1), b(2), header(3),
        // c(4); null data leaves the rows empty.
        if (data != null) {
            if (data.usable != null && !data.usable.isEmpty()) {
                mContentData.add(new ViewData(1, mCouponUseableSection));
                for (CouponItem couponItem : data.usable) {
                    mContentData.add(new ViewData(0, couponItem));
                }
            }
            if (data.unusable != null && !data.unusable.isEmpty()) {
                mContentData.add(new ViewData(1, mCouponUselessSection));
                for (CouponItem couponItem : data.unusable) {
                    mContentData.add(new ViewData(0, couponItem));
                }
            }
        }
    }

    /**
     * Set the item at <code>position</code> selected.
     * 
     * @param pos
     *            the position of the item which is selected.
     */
    public void setSelectedPosV2(int pos) {
        ViewData item;
        // getItem may throw for a position outside the rows; any exception leaves the current
        // selection unchanged, as does a tap on a header row, whose type is not 0.
        try {
            item = getItem(pos);
            if (item.type != 0) {
                return;
            }
        }catch(Exception e){
            return;
        }
        mSelectedIndex = pos;
        notifyDataSetChanged();
    }

    /**
     * The coupon at the selected position, or null when nothing is selected.
     */
    public CouponItem getSelectedCoupon() {
        // The bounds check covers -1 and an index left past the end of the rows; the cast relies
        // on the selected row being a type 0 row, which setSelectedPosV2 ensures.
        return mSelectedIndex < 0 || mSelectedIndex >= getCount() ? null : (CouponItem) getItem(mSelectedIndex).data;
    }

    @Override
    protected void setItemData(final int position, View convertView, ViewData viewData, ViewGroup parent) {
        super.setItemData(position, convertView, viewData, parent);
        // Each visible row is rebound after notifyDataSetChanged, so only the row at
        // mSelectedIndex keeps the marker and a reused row view loses a stale one.
        if (mSelectedIndex == position) {
            coupon_select_v.setVisibility(View.VISIBLE);
        } else {
            coupon_select_v.setVisibility(View.GONE);
        }
    }

}
