/*
 * Serializable entry of type, typeId and msg strings, listed by brands, products and product
 * lists.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;

/** 品牌是否参加过活动 **/

public class PmsInfo implements Serializable {

    public String type;
    public String typeId;
    public String msg;
}
