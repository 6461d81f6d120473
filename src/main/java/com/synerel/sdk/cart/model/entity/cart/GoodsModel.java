package com.synerel.sdk.cart.model.entity.cart;

import java.io.Serializable;

/**
 * 商品信息（购物车、订单及收藏中的一件商品）
 */
public class GoodsModel implements Serializable {
    /** 商品id */
    public String id;
    /** 当前尺码id */
    public String sizeId;
    /** 供应商id */
    public String supplierId;
    /** 商品名称 */
    public String name;
    /** 品牌名称 */
    public String brandName;
    /** 商品图片 */
    public String image;
    /** 售价 */
    public String vipshopPrice;
    /** 市场价 */
    public String marketPrice;
}
