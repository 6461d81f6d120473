package com.synerel.sdk.cart.model.entity.cart;

import java.io.Serializable;

/**
 * 购物车（或订单）中的一个尺码条目
 */
public class SizeInfo implements Serializable {
    /** 尺码id */
    public String sizeId;
    /** 尺码名称 */
    public String sizeName;
    /** 数量 */
    public String num;
    /** 该尺码可购买的最大数量（库存与限购中的较小者） */
    public String maxNum;
    /** 该条目小计 */
    public String subTotal;
    /** 所属商品 */
    public GoodsModel productInfo;
}
