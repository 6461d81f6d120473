/*
 * Serializable holder for one SKU of a goods item: ids, names, the current stock in leavings, a
 * size id and a total.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;

public class ProductSkuInfo implements Serializable {

    public String brandId;
    public String gid;
    public int skuId;
    public String name;
    //当前sku库存
    public int leavings;
    public int sizeId;

    public int total;

    public String skuName;

}
