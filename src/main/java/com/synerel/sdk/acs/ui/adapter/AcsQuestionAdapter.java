/*
 * Adapter that shows each question's content text in a list row. It is backed by its own list,
 * which setData replaces wholesale.
 */
package com.synerel.sdk.acs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.acs.model.entity.AcsQuestionInfo;
import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.session.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助问题列表
 */
public class AcsQuestionAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AcsQuestionInfo> mQuestions = new ArrayList<AcsQuestionInfo>();

    public AcsQuestionAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show up here. Null empties the list, and the list view is notified either way.
     */
    public void setData(List<AcsQuestionInfo> questions) {
        mQuestions.clear();
        if (questions != null) {
            mQuestions.addAll(questions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mQuestions.size();
    }

    @Override
    public AcsQuestionInfo getItem(int position) {
        return mQuestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id can refer to a different question after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.acs_question_item, parent, false);
        }
        TextView contentTV = ViewHolderUtil.get(convertView, R.id.acs_question_item_tv);
        contentTV.setText(getItem(position).content);
        return convertView;
    }
}
