/*
 * Serializable page of recommended articles: a page number and a list of inner Article entries.
 * Each Article holds post fields as strings, except the int postId, plus an untyped extData.
 * toString prints the page and the list, and the list entries print through Object's default
 * toString because Article defines none.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.List;

public class RecomendationInfo implements Serializable {
    public int page;
    public List<Article> article_list;

    public class Article implements Serializable {
        public String coverImage;
        public String is_enlighten;
        public String is_vedio;
        public String isTop;
        public String postExcerpt;
        public int postId;
        public String postTime;
        public String pv;
        public String status;
        public String subTitle;
        public String title;
        public String typeName;
        public String url;
        public String userId;
        public String likeCount;
        public String like_article;
        /**
         * Typed as Object, so callers must check its runtime type before use.
         */
        public Object extData;
    }

    @Override
    public String toString() {
        return "RecomendationInfo{" +
                "page=" + page +
                ", article_list=" + article_list +
                '}';
    }
}
