/*
 * Holds the cart data returned by the cart calls, grouped by supplier with a summary;
 * getVipGoodsTotal turns the string total into a number.
 */
package com.synerel.sdk.cart.model.result;

import com.synerel.sdk.cart.model.entity.cart.CartDetail;
import com.synerel.sdk.cart.model.entity.cart.SupplierInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车信息（获取、加入、修改、删除、延时的返回数据）
 */
public class CartInfo implements Serializable {
    /** 购物车编号 */
    public String cartId;
    /** 用户购物车编号 */
    public String userCartId;
    /** 剩余检出时间，单位秒 */
    public long remainingTime;
    /** 可用于优惠券的商品总额 */
    public String vipGoodsTotal;
    /** 汇总信息 */
    public CartDetail cartDetail;
    /** 按供应商分组的商品 */
    public List<SupplierInfo> suppliers;

    /**
     * Any parse failure, null included, yields 0, e.g. "12.5" gives 12.5 but "" gives 0.
     */
    public double getVipGoodsTotal() {
        try {
            return Double.parseDouble(vipGoodsTotal);
        } catch (Exception e) {
            return 0;
        }
    }
}
