/*
 * ListView that reports its full content height when measured, so inside a scrolling parent it
 * lays out every row and leaves scrolling to the parent.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的列表：按全部内容的高度测量，自己不滚动
 */
public class NoSlipListView extends ListView {

    public NoSlipListView(Context context) {
        super(context);
    }

    public NoSlipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSlipListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only toggles the vertical scrollbar's visibility.
     */
    public void setHaveScrollbar(boolean haveScrollbar) {
        setVerticalScrollBarEnabled(haveScrollbar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec packs the mode into the top two bits, so the size is shifted right by two to
        // fit the remaining bits; AT_MOST with this huge bound lets ListView measure all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
