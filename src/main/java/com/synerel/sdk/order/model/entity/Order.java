/*
 * Serializable order record parsed from responses, with nested holders for amounts and the
 * address. updateOrder merges a detail response into an existing list item: each string field
 * takes the new value unless that value is null, and the nested objects and the product list are
 * replaced whole when present. getGoodsIdListFromOrder joins the product ids into a
 * comma-separated string.
 */
package com.synerel.sdk.order.model.entity;

import com.synerel.sdk.cart.model.entity.cart.SizeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {
    /** 订单id（支付用） */
    public String orderId;
    /** 订单号 */
    public String orderSn;
    /** 下单时间 */
    public String addTime;
    /** 订单状态，取值见OrderStatus */
    public String status;
    /** 订单状态名称 */
    public String statusName;
    /** 支付状态名称（待支付订单显示） */
    public String payStatusName;
    /** 支付方式名称 */
    public String payTypeName;
    /** 退货状态，取值见OrderStatus */
    public String returnStatus;
    /** 发票抬头 */
    public String invoice;
    /** 送货时间 */
    public String transportDay;
    /** 金额 */
    public Amounts amounts;
    /** 收货地址 */
    public UserAddress userAddress;
    /** 商品 */
    public List<SizeInfo> productList;

    /**
     * All amounts are kept as the strings received, and no arithmetic is done on them here.
     */
    public static class Amounts implements Serializable {
        /** 商品总额 */
        public String goodsTotal;
        /** 优惠券抵扣 */
        public String couponTotal;
        /** 运费 */
        public String shippingFee;
        /** 活动优惠 */
        public String favTotal;
        /** 钱包支付 */
        public String walletTotal;
        /** 应付总额 */
        public String payTotal;
    }

    public static class UserAddress implements Serializable {
        public String addressId;
        public String areaId;
        /** 收货人 */
        public String consignee;
        public String mobile;
        /** 完整地址 */
        public String address;
    }

    /**
     * 用订单详情更新本订单，详情中为空的项保留原值
     */
    public void updateOrder(Order order) {
        if (order == null) {
            return;
        }
        // pick keeps the old value only when the new one is null, so an empty string from the
        // detail does overwrite. orderSn is not merged, so the order keeps its own number.
        orderId = pick(order.orderId, orderId);
        addTime = pick(order.addTime, addTime);
        status = pick(order.status, status);
        statusName = pick(order.statusName, statusName);
        payStatusName = pick(order.payStatusName, payStatusName);
        payTypeName = pick(order.payTypeName, payTypeName);
        returnStatus = pick(order.returnStatus, returnStatus);
        invoice = pick(order.invoice, invoice);
        transportDay = pick(order.transportDay, transportDay);
        // Nested objects are swapped by reference rather than merged field by field, so a detail
        // address replaces the whole old address.
        if (order.amounts != null) {
            amounts = order.amounts;
        }
        if (order.userAddress != null) {
            userAddress = order.userAddress;
        }
        if (order.productList != null) {
            productList = order.productList;
        }
    }

    private static String pick(String value, String old) {
        return value != null ? value : old;
    }

    /**
     * 订单中商品的id，以逗号分隔（退货商品列表请求用）
     */
    public String getGoodsIdListFromOrder() {
        StringBuilder builder = new StringBuilder();
        // The null check sits in the loop condition, so a null list yields "".
        for (int i = 0; productList != null && i < productList.size(); i++) {
            SizeInfo sizeInfo = productList.get(i);
            // Entries with a missing product or id are skipped without leaving an empty slot; for
            // example, ids A, null, B give "A,B".
            if (sizeInfo != null && sizeInfo.productInfo != null && sizeInfo.productInfo.id != null) {
                // The comma goes before every id except the first one written, so there is never a
                // trailing comma.
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(sizeInfo.productInfo.id);
            }
        }
        return builder.toString();
    }
}
