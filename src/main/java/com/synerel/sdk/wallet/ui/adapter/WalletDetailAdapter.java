/*
 * A ListView adapter for the income and expense rows. setList replaces the adapter's own copy of
 * the data and tells the list to refresh. getView fills a recycled or newly inflated row from the
 * item at that position.
 */
package com.synerel.sdk.wallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.wallet.model.entity.WalletDetailItem;
import com.synerel.vsjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细列表
 */
public class WalletDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter owns this copy, so later changes to the list passed to setList do not reach the
     * adapter.
     */
    private List<WalletDetailItem> mList = new ArrayList<WalletDetailItem>();

    public WalletDetailAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<WalletDetailItem> list) {
        mList.clear();
        // A null list clears all rows.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WalletDetailItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so an id belongs to a position, not to an item, and can
        // change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent but not attached to it, because ListView
            // attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wallet_detail_item, parent, false);
        }
        WalletDetailItem item = getItem(position);
        TextView title = ViewHolderUtil.get(convertView, R.id.wallet_detail_title_tv);
        TextView time = ViewHolderUtil.get(convertView, R.id.wallet_detail_time_tv);
        TextView money = ViewHolderUtil.get(convertView, R.id.wallet_detail_money_tv);
        // All three texts are set on every bind, so a recycled row never keeps another item's
        // values.
        title.setText(item.title);
        time.setText(item.time);
        money.setText(item.money);
        return convertView;
    }
}
