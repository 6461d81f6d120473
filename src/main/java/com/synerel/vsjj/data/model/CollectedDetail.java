/*
 * Plain holder for one collocation entry: name, id, image URLs and publish time.
 */
package com.synerel.vsjj.data.model;

public class CollectedDetail {
    public String name;

    public int collocationId;
    public String imageUrl;
    public String largeImageUrl;
    public String publishTime;
}
