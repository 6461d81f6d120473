/*
 * Serializable tag that places one referenced goods item on an image, with its position given as x
 * and y strings.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;

public class GoodsTagItem implements Serializable {
    public String goodsTagId;
    public String tag_left_right;
    public String name;
    public String x;
    public String y;
    public String refGoodsId;
}
