/*
 * Serializable group of collocations behind one post, holding post metadata strings and a list of
 * CollectionDetailsModel entries. Identity rests on postId alone, so hash-based collections treat
 * two groups with the same postId as one.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品展示组model
 */
public class CollectionGroupModel implements Serializable {
    public String postId;
    public String userId;
    public String coverImage;
    public String publishTime;
    public String postTime;
    public String title;// 标题
    public String postExcerpt;//副本标题
    public String url;
    public String likeCount;
    public String is_enlighten;
    public String is_vedio;
    public String pv;
    public String status;
    public String isTop;
    public String typeName;
    public String content;

    public List<CollectionDetailsModel> diffData;

    @Override
    public boolean equals(Object obj) {
        // The argument is cast before any check, so the precondition is that it is a
        // CollectionGroupModel.
        String otherId = ((CollectionGroupModel) obj).postId;
        // Two null postIds count as equal, which matches hashCode returning 0 for a null postId.
        if (postId == null ? otherId == null : postId.equals(otherId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return postId == null ? 0 : postId.hashCode();
    }
}
