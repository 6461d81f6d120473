/*
 * Serializable product list for a channel: a total, PmsInfo entries, two VipProductItem lists and
 * a ProductStory with brand banner and about text.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专场商品列表
 */

public class VipProductListInfo implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay readable while it is unchanged.
     */
    private static final long serialVersionUID = -7521273711733598835L;
    public int total;
    public ArrayList<PmsInfo> pmsList;
    public ArrayList<VipProductItem> products;
    public ArrayList<VipProductItem> goodList;
    public ProductStory story;

    public class ProductStory implements Serializable {
        public String brand_banner;
        public String brand_about;
    }

}
