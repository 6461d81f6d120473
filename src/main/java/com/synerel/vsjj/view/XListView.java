/*
 * ListView subclass that only forwards the three standard constructors, so it can be created in
 * code or inflated from layouts with or without a style.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表基类（NewPinnedHeaderListView 等的父类）
 */
public class XListView extends ListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
