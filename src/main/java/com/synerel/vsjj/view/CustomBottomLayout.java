/*
 * A horizontal bar of four tabs inflated from a layout; each tab view carries its index as a tag,
 * and a click either asks the listener to switch tabs or, for the current tab, to refresh it.
 * selectedIndex only updates the highlighted state and the stored current index, so programmatic
 * selection never triggers callbacks.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.synerel.vsjj.R;

/**
 * 首页底部的四个标签：0 精选、1 发现、2 分类、3 我的。
 * 点新的标签回调 onSelect，点当前标签回调 onRefresh。
 */
public class CustomBottomLayout extends LinearLayout implements View.OnClickListener {

    public interface OnSelListener {
        /**
         * @return 是否处理（处理了才高亮该标签）
         */
        boolean onSelect(int index);

        boolean onRefresh(int index);
    }

    /**
     * Order here defines the tab indices 0 to 3 passed to the listener.
     */
    private static final int[] TAB_IDS = {R.id.bottom_tab_feature, R.id.bottom_tab_find,
            R.id.bottom_tab_classify, R.id.bottom_tab_me};

    private View[] mTabs = new View[TAB_IDS.length];
    private int mCurrentIndex = 0;
    private OnSelListener mListener;

    public CustomBottomLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.custom_bottom_layout, this, true);
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = findViewById(TAB_IDS[i]);
            // The index tag is how onClick identifies which tab was pressed.
            mTabs[i].setTag(i);
            mTabs[i].setOnClickListener(this);
        }
        // Starts on tab 0 without notifying anyone, since no listener can be set yet.
        selectedIndex(0);
    }

    public void setOnSelListener(OnSelListener listener) {
        mListener = listener;
    }

    /**
     * 只改变显示，不回调
     */
    public void selectedIndex(int index) {
        // Out-of-range indices are ignored, leaving the current tab unchanged.
        if (index < 0 || index >= mTabs.length) {
            return;
        }
        mCurrentIndex = index;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // Without a listener a click just highlights the tab.
        if (mListener == null) {
            selectedIndex(index);
            return;
        }
        if (index == mCurrentIndex) {
            // The return value of onRefresh does not affect the highlight.
            mListener.onRefresh(index);
        } else if (mListener.onSelect(index)) {
            selectedIndex(index);
        }
    }
}
