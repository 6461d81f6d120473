/*
 * Adapter backed by a public list of CardModel items. add and removeAll call notifyDataSetChanged
 * so an attached CardContainer reloads, and getView passes the position and its model to the
 * subclass's getCardView.
 */
package com.synerel.vsjj.view.cardswipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 卡片数据适配器：子类只需实现 getCardView
 */
public abstract class CardStackAdapter extends BaseCardStackAdapter {

    private final Context mContext;

    public ArrayList<CardModel> mData = new ArrayList<CardModel>();

    public CardStackAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void add(CardModel item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 是否是最后一张卡片
     */
    public boolean isLast(CardModel model) {
        // Compared by reference, not equals; returns false for an empty list.
        return !mData.isEmpty() && mData.get(mData.size() - 1) == model;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CardModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem uses ArrayList.get, so a position out of range throws.
        return getCardView(position, getItem(position), convertView, parent);
    }

    public abstract View getCardView(int position, CardModel model, View convertView, ViewGroup parent);
}
