/*
 * Nested data holders describing one article. The outer type wraps a single ArticleInfo, which
 * carries the article's text fields, like count and like state, linked brand and goods lists, an
 * array of SceneInfo entries and an ExtData block. Each SceneInfo holds an image with its sizes
 * and an array of GoodTagInfo tags that place goods on that image. Only ExtData is Serializable,
 * and none of the types holds logic.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleDetailModel {

    public ArticleInfo article;

    public static class ArticleInfo {
        public String webviewUrl;
        public String coverImage;
        public String postExcerpt;
        public String title;
        public String subTitle;
        public String url;
        public int likeCount;
        public int isLike;
        public int postId;
        public ArrayList<BrandInfo> embedded_brands_list;
        public ArrayList<VipProductItem> embedded_goods_list; //专题文章中的内嵌商品
        public ArrayList<VipProductItem> related_goods_list;  //相关商品
        public ArrayList<VipProductItem> scene_goods_list; //场景中的内嵌商品
        public String typeName;
        public SceneInfo[] diffData;
        public ExtData extData;
    }

    public static class ExtData implements Serializable {
        public String coverImage;
        public String listType;
        public String categoryTag;
    }

    public static class SceneInfo {
        public String contentHtmlUrl;
        public String cover_width;
        public String cover_height;
        public String name;
        public String shareHtmlUrl;
        public int collocationId;
        public String imageUrl;
        public String largeImageUrl;
        public String publishTime;
        public int width;
        public int height;
        public GoodTagInfo[] goodsTagList;
    }

    public static class GoodTagInfo {
        public String goodsTagId;
        public String tag_left_right;
        public String name;
        public String refGoodsId;
        /**
         * Tag coordinates are kept as strings, so callers must parse them before using them as
         * numbers.
         */
        public String x;
        public String y;
        public String tagName;
    }

}
