/*
 * Pairs a list of VipProductItem goods with a total count kept apart from the list size.
 */
package com.synerel.vsjj.data.model;

import java.util.ArrayList;

/**
 * 最新上架商品/猜你喜欢
 */

public class NewProductsWithNum {
    public ArrayList<VipProductItem> goodList;
    public int total;
}
