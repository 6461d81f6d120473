package com.synerel.sdk.cart.model.entity.cart;

import java.io.Serializable;

/**
 * 购物车汇总信息
 */
public class CartDetail implements Serializable {
    /** 商品件数 */
    public String skuCount;
    /** 商品总额 */
    public String goodsTotal;
    /** 优惠金额 */
    public String savedMoney;
    /** 运费 */
    public String shippingFee;
    /** 应付总额 */
    public String payTotal;
}
