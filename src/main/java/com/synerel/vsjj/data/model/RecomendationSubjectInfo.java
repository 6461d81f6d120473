/*
 * Serializable subject made of an article URL and a list of pages. Each inner ArticleDetail holds
 * text, an image URL and its page number, and toString prints both outer fields.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.List;

public class RecomendationSubjectInfo implements Serializable {
    public List<ArticleDetail> pageList;
    public String articleUrl;

    @Override
    public String toString() {
        return "RecomendationSubjectInfo{" +
                "articleUrl='" + articleUrl + '\'' +
                ", pageList=" + pageList +
                '}';
    }

    public class ArticleDetail implements Serializable {
        public String text;
        public String imageUrl;
        public int page;
    }
}
