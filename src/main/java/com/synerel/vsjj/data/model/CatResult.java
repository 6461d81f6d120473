/*
 * A serializable category option. Name, count and sizes are read-only, and the select flag is the
 * only field with a setter, so a selection can be tracked on the parsed object itself.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类筛选项：分类名、商品数和其下的尺码
 */
public class CatResult implements Serializable {

    private String name;
    private int cnt;
    private ArrayList<SizeResult> sizes;
    private boolean select;

    public String getName() {
        return name;
    }

    public int getCnt() {
        return cnt;
    }

    public ArrayList<SizeResult> getSizes() {
        return sizes;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
