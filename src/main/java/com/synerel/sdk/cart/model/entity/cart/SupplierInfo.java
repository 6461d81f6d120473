package com.synerel.sdk.cart.model.entity.cart;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中一个供应商下的商品
 */
public class SupplierInfo implements Serializable {
    /** 供应商id */
    public String supplierId;
    /** 供应商名称 */
    public String supplierName;
    /** 该供应商的商品 */
    public List<SizeInfo> sizeList;
}
