/*
 * A serializable holder for the category list. It has no setter, so data is filled only by
 * deserialization or reflection, and getData returns null otherwise.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌下的分类/尺码筛选数据
 */
public class BrandCatResult implements Serializable {

    private List<CatResult> data;

    public List<CatResult> getData() {
        return data;
    }
}
