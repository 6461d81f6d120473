/*
 * A serializable size option shaped like CatResult: name and count are read-only, and select is
 * the only field with a setter and defaults to false.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;

/**
 * 尺码筛选项：尺码名和商品数
 */
public class SizeResult implements Serializable {

    private String name;
    private int cnt;
    private boolean select;

    public String getName() {
        return name;
    }

    public int getCnt() {
        return cnt;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
