/*
 * Serializable holder for collected items: two image URLs, a count and a list of
 * CollectedGroupInfo articles. The count is stored as given and is not tied to the list size.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectedData implements Serializable {
    /**
     * 商品图片url
     */
    public String buy_img;
    /**
     * 店铺图片url
     */
    public String shop_img;
    public int count;
    public ArrayList<CollectedGroupInfo> article_list;

}
