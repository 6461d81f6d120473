/*
 * Holder filled by a SwipeMenuCreator: the menu items in insertion order, plus the adapter view
 * type of its row.
 */
package com.synerel.vsjj.view.swipemenulist;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：按钮列表和该行的类型
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * Returns the live list itself, so callers can add to or change the menu through it.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
