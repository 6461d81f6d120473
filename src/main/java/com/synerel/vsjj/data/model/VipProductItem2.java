/*
 * Slimmer product holder with id, name, brand, image and price strings and no defaults.
 */
package com.synerel.vsjj.data.model;

/**
 * 品牌商品列表Model
 */
public class VipProductItem2 {

    public String id;
    public String name;
    public String brandId;
    public String brandName;
    public String image;
    public String vipshopPrice;
}
