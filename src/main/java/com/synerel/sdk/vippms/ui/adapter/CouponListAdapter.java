/*
 * Turns a flat voucher list into ListView rows: usable vouchers first under one header, then the
 * rest under a second header. Each header is added only if its group has items. Rows are ViewData
 * entries whose type selects one of two layouts, and header rows are reported as disabled so they
 * cannot be selected. setItemData fills a voucher row and can be overridden. It leaves the
 * selection mark of the last row it bound in coupon_select_v, hidden.
 */
package com.synerel.sdk.vippms.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.vippms.model.CouponItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券列表：可用的一组在前，不可用的一组在后，每组前有分组标题
 */
public class CouponListAdapter extends BaseAdapter {
    protected Context mContext;

    /** 分组标题 */
    protected String mCouponUseableSection;
    protected String mCouponUselessSection;

    /** 列表项，type 1 为分组标题，type 0 为代金券 */
    protected List<ViewData> mContentData = new ArrayList<ViewData>();

    /** 当前绑定的代金券项的选中标记 */
    protected View coupon_select_v;

    public CouponListAdapter(Context context) {
        mContext = context;
        mCouponUseableSection = mContext.getString(R.string.sdk_coupon_section_useable);
        mCouponUselessSection = mContext.getString(R.string.sdk_coupon_section_useless);
    }

    /**
     * 设置代金券列表，按是否可用分组；null视为空列表
     */
    public void setData(List<CouponItem> data) {
        // The rows are rebuilt from scratch on every call, so repeated calls do not pile up rows.
        mContentData.clear();
        if (data != null) {
            List<CouponItem> useless = new ArrayList<CouponItem>();
            for (CouponItem item : data) {
                if (item.isUsable()) {
                    // The header goes in only before the first usable item, since the list is
                    // empty only until then. Example: [used A, usable B, expired C, usable D]
                    // gives header, B, D, header, A, C.
                    if (mContentData.isEmpty()) {
                        mContentData.add(new ViewData(1, mCouponUseableSection));
                    }
                    mContentData.add(new ViewData(0, item));
                } else {
                    // Non-usable items keep their incoming order within the second group.
                    useless.add(item);
                }
            }
            if (!useless.isEmpty()) {
                mContentData.add(new ViewData(1, mCouponUselessSection));
                for (CouponItem item : useless) {
                    mContentData.add(new ViewData(0, item));
                }
            }
        }
        // This is also called when data is null, so the list on screen is emptied.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContentData.size();
    }

    @Override
    public ViewData getItem(int position) {
        return mContentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setData regroups the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must cover the two type values, 0 and 1, that getItemViewType returns, so that
        // recycled views reach the right branch in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so only voucher rows respond to clicks.
        return getItem(position).type == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewData viewData = getItem(position);
        if (viewData.type == 1) {
            // ListView recycles a view only into a row of the same view type, so a reused view
            // here already has the section layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.coupon_section_tv)).setText((String) viewData.data);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, parent, false);
            }
            setItemData(position, convertView, viewData, parent);
        }
        return convertView;
    }

    /**
     * 绑定一张代金券
     */
    protected void setItemData(int position, View convertView, ViewData viewData, ViewGroup parent) {
        CouponItem item = (CouponItem) viewData.data;
        ((TextView) convertView.findViewById(R.id.coupon_money_tv)).setText(item.couponMoney);
        TextView uselimit = (TextView) convertView.findViewById(R.id.coupon_money_uselimit_tv);
        // An empty threshold hides the limit text. GONE and VISIBLE are both set explicitly
        // because a recycled view may carry either state.
        if (TextUtils.isEmpty(item.minMoney)) {
            uselimit.setVisibility(View.GONE);
        } else {
            uselimit.setVisibility(View.VISIBLE);
            uselimit.setText(mContext.getString(R.string.sdk_coupon_uselimit, item.minMoney));
        }
        ((TextView) convertView.findViewById(R.id.coupon_name_tv)).setText(item.couponName);
        ((TextView) convertView.findViewById(R.id.coupon_date_value_tv)).setText(mContext.getString(R.string.sdk_coupon_date, item.beginTime, item.endTime));
        ((TextView) convertView.findViewById(R.id.coupon_range_value_tv)).setText(item.useRange);
        ((TextView) convertView.findViewById(R.id.coupon_sn_value_tv)).setText(item.couponSn);

        // 不可用的券加遮罩，并标出已使用或已过期
        convertView.findViewById(R.id.coupon_useless_overlay_v).setVisibility(item.isUsable() ? View.GONE : View.VISIBLE);
        // A recycled row may have shown the other tab, so each tab is set on every bind.
        convertView.findViewById(R.id.coupon_useless_used_tab_v).setVisibility(item.isUsed() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.coupon_useless_expired_tab_v).setVisibility(item.isExpired() ? View.VISIBLE : View.GONE);

        coupon_select_v = convertView.findViewById(R.id.coupon_select_v);
        // The mark is hidden on every bind; the field keeps only the most recently bound row's
        // view.
        coupon_select_v.setVisibility(View.GONE);
    }

    /**
     * 列表项数据
     */
    protected static class ViewData {
        /** 1 为分组标题（data为String），0 为代金券（data为CouponItem） */
        public int type;
        public Object data;

        public ViewData(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
