/*
 * Value holder for one menu button's background, width, title text, title size and title colour,
 * which the list reads when it builds each button.
 */
package com.synerel.vsjj.view.swipemenulist;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮
 */
public class SwipeMenuItem {

    /**
     * Kept only so that setTitle can resolve string resources.
     */
    private Context mContext;
    private Drawable background;
    /**
     * If left at 0, the button gets zero width in the menu strip.
     */
    private int width;
    private String title;
    /**
     * 0 means unset: the button keeps the TextView's default text size.
     */
    private int titleSize;
    /**
     * Defaults to 0, which is a fully transparent colour int.
     */
    private int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * 宽度，单位px
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The string is resolved now and stored as fixed text; no setter takes a plain String.
     */
    public void setTitle(int resId) {
        this.title = mContext.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    /**
     * 文字大小，单位sp
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
