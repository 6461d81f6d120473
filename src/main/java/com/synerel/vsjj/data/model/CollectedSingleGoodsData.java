/*
 * Holds a count and a list of single goods. Each inner CollectedSingleGoodsModel carries the goods
 * id, name, image, user id and creation time as strings, and, being non-static, needs an enclosing
 * instance to be created.
 */
package com.synerel.vsjj.data.model;

import java.util.ArrayList;

/**
 * 款式、单品
 */
public class CollectedSingleGoodsData {
    public int count;
    public ArrayList<CollectedSingleGoodsModel> goods_list;


    public class CollectedSingleGoodsModel {
        public String createTime;
        public String goodsId;
        public String goodsImage;
        public String goodsName;
        public String userId;
    }
}
