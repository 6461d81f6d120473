/*
 * Offers the delivery-time choices from two string-array resources read once in the constructor:
 * the types array supplies each item's value, and the hint-texts array, matched by index, supplies
 * the text shown in each row and returned by getHintText.
 */
package com.synerel.sdk.cart.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.cart.R;

/**
 * 送货时间选择列表，文字取自address_transportday_hinttexts，值取自address_transportday_types
 */
public class TransportDayAdapter extends BaseAdapter {

    protected Context mContext;

    protected String[] mHintTexts;

    /**
     * Parallel to mHintTexts: entry i of each array describes the same option, so both must keep
     * the same order and the hint texts must have at least as many entries as the types.
     */
    protected String[] mTypes;

    public TransportDayAdapter(Context context) {
        mContext = context;
        mHintTexts = context.getResources().getStringArray(R.array.address_transportday_hinttexts);
        mTypes = context.getResources().getStringArray(R.array.address_transportday_types);
    }

    /**
     * @return 送货时间类型对应的文字，未知类型为null
     */
    public String getHintText(String type) {
        // Linear search where the first matching type wins; a null or unknown type matches nothing
        // and yields null.
        for (int i = 0; i < mTypes.length; i++) {
            if (mTypes[i].equals(type)) {
                return mHintTexts[i];
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // The row count follows the types array, not the hint texts.
        return mTypes.length;
    }

    @Override
    public String getItem(int position) {
        return mTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled; only the text is set again for the new position.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mHintTexts[position]);
        return convertView;
    }
}
