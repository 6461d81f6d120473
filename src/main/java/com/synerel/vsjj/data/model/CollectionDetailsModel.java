/*
 * Serializable holder for one collocation's details: text, image URLs, like data, and width and
 * height pairs for the image, the cover and the HTML content. It also holds the GoodsTagItem list
 * that places goods on the image. createTime is a long, while likeCount and isLike are strings.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 详细信息
 */
public class CollectionDetailsModel implements Serializable {
    public String collocationId;
    public String name;
    public String description;
    public long createTime;
    public String imageUrl;
    public String largeImageUrl;
    public String likeCount;
    public String isLike;
    public int height;
    public int width;
    public int cover_height;
    public int cover_width;
    public int htmlWidth;
    public int htmlHeight;
    public String contentHtmlUrl;
    public String shareHtmlUrl;
    public List<GoodsTagItem> goodsTagList;
}
