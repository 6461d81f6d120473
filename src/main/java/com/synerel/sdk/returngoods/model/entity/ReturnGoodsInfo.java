/*
 * Server reply saying which products of an order can be returned and which reasons may be chosen.
 */
package com.synerel.sdk.returngoods.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单商品的退货信息
 */
public class ReturnGoodsInfo implements Serializable {
    /** 可以退货的商品id */
    public List<String> returnableIds;
    /** 可选的退货原因 */
    public List<ReturnReason> reasons;

    /**
     * The adapter shows name in the reason picker and writes id into the commit string.
     */
    public static class ReturnReason implements Serializable {
        public String id;
        public String name;
    }
}
