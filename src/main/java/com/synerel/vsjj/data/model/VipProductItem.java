/*
 * Serializable product record for brand goods lists, holding ids, names, prices, discount strings,
 * image arrays, sale window times, flags and nested description pairs. Several string fields start
 * as empty strings and so read as "" instead of null when a source omits them; the rest start
 * null. Collection state, isFavor, and stock, which starts at -1, sit at the end.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌商品列表Model
 */
public class VipProductItem implements Serializable {

    public String gid = ""; //商品id
    public String discount = ""; //折扣信息
    public String name = ""; //商品名称
    public String brandId = ""; //品牌id
    /**
     * Unlike the four fields above, left null by default.
     */
    public String catId;
    /**
     * 品牌库 前缀图片地地址
     */
    public String imageURL;
    /**
     * 国家代码，用于国旗
     */
    public String country_flag;
    /**
     * 融合后的品牌库详情图片数组
     */
    public String[] largeImage;
    /**
     * 融合后的品牌库中图数组
     */
    public String[] middleImage;
    /**
     * 融合后的品牌库小图数组
     */
    public String[] smallImage;
    /**
     * 详细描述，也包含了售后说明
     */
    public String afterSaleInstruction;
    /**
     * 发货时间字符串
     */
    public String deliveryTime;
    /**
     * 市场售价
     */
    public String marketPrice = "";
    /**
     * 唯品价
     */
    public String vipshopPrice = "";
    /**
     * 折扣
     */
    public String agio = "";
    /**
     * 是否是预热，false不是，true是
     */
    public boolean preheat = false;
    /**
     * Defaults to false, as preheat does.
     */
    public boolean notSell = false;
    /**
     * 已售罄
     */
    public String saleOut;
    /**
     * 已下架
     */
    public String offShelf;
    /**
     * 商品图片url
     */
    public String  image;

    /**
     * 上架时间
     */
    public long sellTimeFrom = 0;
    /**
     * 下架时间
     */
    public long sellTimeTo = 0;

    public boolean hiTao;

    public String brandStoreSn;
    public String specialPrice;
    public String favPrice;

    /**
     * 预售开始时间
     */
    public String targetDeliveryDate;

    /**
     * The same PmsInfo type that BrandInfo and VipProductListInfo list.
     */
    public List<PmsInfo> pmsList;
    /**
     * 订货商品标识
     */
    public boolean subStances;

    /**
     * Each ProductDescPair is a name and value pair, kept in array order.
     */
    public ProductDescPair[] descriptions;
    public String brandName = "";

    /**
     * 颜色规格图图片
     */
    public String sizeTableHtml;

    public String dcImageURL;


    /**
     * Static nested and Serializable, so it serializes with its item and can be created without an
     * enclosing instance.
     */
    public static class ProductDescPair implements Serializable {
        public String name;
        public String value;
    }

    //是否被收藏了
    public boolean isFavor = false;
    //库存
    public int stock = -1;
}
