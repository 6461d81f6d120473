/*
 * Plain holder for one collected article as received, mixing string and int fields, with an
 * ExtCollected block and a list of CollectedDetail entries; it has no logic.
 */
package com.synerel.vsjj.data.model;

import java.util.ArrayList;

public class CollectedInformationModel {
    public String like_article;
    public String postId;
    public String userId;
    public String coverImage;
    public String postTime;
    public String is_enlighten;
    public String is_vedio;
    public int isTop;
    public String status;
    public String pv;
    public int rate;
    public String title;
    public String subTitle;
    public String postExcerpt;
    public String url;
    public int bitmap;
    public int likeCount;
    public String typeName;
    public ExtCollected extData;
    public ArrayList<CollectedDetail> diffData;
}
