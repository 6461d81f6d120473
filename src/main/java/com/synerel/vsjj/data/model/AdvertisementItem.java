/*
 * Serializable data holder for one advertisement banner: its id, description, jump type, jump
 * target and image path, as public fields with no logic.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;

public class AdvertisementItem implements Serializable {

    public String bannerId;
    /**
     *banner描述
     */
    public String adTitle;
    /**
     * 跳转Type
     */
    public int gomethod;
    /**
     *跳转地址
     */
    public String url;
    /**
     * 图片地址
     */
    public String imgFullPath;
}
