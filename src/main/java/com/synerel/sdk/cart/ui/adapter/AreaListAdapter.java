/*
 * Shows one level of areas as plain text rows in the platform's single-line list item, with the
 * list owned by the adapter and replaced through setData.
 */
package com.synerel.sdk.cart.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.address.model.entity.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择列表（省、市、区县、街道中的一级）
 */
public class AreaListAdapter extends BaseAdapter {

    protected Context mContext;

    protected List<AreaInfo> mAreaList = new ArrayList<AreaInfo>();

    public AreaListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AreaInfo> areaList) {
        // Clearing before copying makes setData a full replace; a null argument leaves the list
        // empty.
        mAreaList.clear();
        if (areaList != null) {
            mAreaList.addAll(areaList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAreaList.size();
    }

    @Override
    public AreaInfo getItem(int position) {
        return mAreaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay tied to an area across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated from the platform layout, so the area name goes into its built-in text1
            // view.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).areaName);
        return convertView;
    }
}
