/*
 * A clickable frame that inflates its own layout and toggles between two children: an arrow icon
 * by default, and a "current/total" counter shown by show() and swapped back to the arrow by
 * hideNum().
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synerel.vsjj.R;

/**
 * 回到顶部按钮：平时显示箭头，滚动中显示"当前/总数"
 */
public class BackToTopView extends FrameLayout {

    private View mArrow;
    private TextView mNum;

    public BackToTopView(Context context) {
        super(context);
        init(context);
    }

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackToTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes the layout's children direct content of the frame.
        LayoutInflater.from(context).inflate(R.layout.back_to_top_view, this, true);
        mArrow = findViewById(R.id.back_top_arrow);
        mNum = (TextView) findViewById(R.id.back_top_num);
        // Clickable so a click listener set on this view fires for taps anywhere on it.
        setClickable(true);
        hideNum();
    }

    public void show(int current, int total) {
        // For example current 3 and total 20 show "3/20".
        mNum.setText(current + "/" + total);
        mNum.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.GONE);
    }

    public void hideNum() {
        mNum.setVisibility(View.GONE);
        mArrow.setVisibility(View.VISIBLE);
    }
}
