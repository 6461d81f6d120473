/*
 * Serializable holder for one brand sale: identity, discount and image strings, a sale window
 * given as two longs, flags, and lists of superscript badges and PmsInfo activity entries.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.List;

public class BrandInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1316113517378319316L;
    public String bid;
    public String agio;
    public String name;
    public String brandImage;
    public String brandStoreSn;
    public long sellTimeFrom;
    public long sellTimeTo;

    /**
     * Starts at 0 when the source leaves it unset.
     */
    public int preHeat = 0;
    public String offShelf;
    public String warehouse;
    public String saleType;

    public String special_discount;
    public String sell_mark_value;
    public String sell_mark_tip;
    public String mobileImageOne;
    public String mobileImageTwo;
    public boolean hiTao;
    public boolean futureBrand;

    public List<SuperScriptModel> superScriptList;
    public List<PmsInfo> pmsList;
}
