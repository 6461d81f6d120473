/*
 * Serializable article summary whose string fields default to empty strings, with postTime
 * defaulting to "0", and whose natural order puts later posts first. compareTo reads postTime as
 * seconds since the epoch and formats both values in the default time zone. It then compares only
 * the month, day and hour digits.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CollectedGroupInfo implements Comparable<CollectedGroupInfo>, Serializable {

    public CollectedGroupInfo() {
    }

    /**
     * Sets only postId; every other field keeps its default.
     */
    public CollectedGroupInfo(String pid) {
        postId = pid;
    }

    public String postId = "";
    public String userId = "";
    public String coverImage = "";
    public String url = "";
    public ArticleDetailModel.ExtData extData;
    public String is_enlighten = "";
    public String is_vedio = "";
    public String isTop = "";
    public String status = "";
    public String pv = "";
    public String rate = "";
    public String title = "";
    public String postTime = "0";
    public String likeCount = "";
    public String subTitle = "";
    public String postExcerpt = "";
    public String typeName = "";
    public ExDate dateStr;

    public class ExDate implements Serializable {
        public String title;
        public int type;
    }

    @Override
    public int compareTo(CollectedGroupInfo other) {
        try {
            if (other == null) {
                // A null other sorts after this item.
                return -1;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Multiplying by 1000 turns seconds into the milliseconds Date expects; a non-numeric
            // postTime throws here and ends in the catch, giving 0.
            String day1 = sdf.format(new Date(Long.parseLong(postTime) * 1000));
            String day2 = sdf.format(new Date(Long.parseLong(other.postTime) * 1000));
            // 按月日时(MMddHH)倒序比较
            int i1 = Integer.parseInt(day1.substring(4, 10));
            // Characters 4 to 9 of yyyyMMddHHmmss are MMddHH, so the year, minutes and seconds
            // play no part. Two posts in the same hour compare equal, and an item whose digits
            // read 120112 sorts before one reading 031508.
            int i2 = Integer.parseInt(day2.substring(4, 10));
            if (i2 > i1) {
                return 1;
            }
            if (i2 == i1) {
                return 0;
            }
        } catch (Exception ex) {
            // Any parse failure makes the two items compare equal instead of throwing.
            return 0;
        }

        // Reached only when i2 is less than i1, so this item sorts first.
        return -1;
    }
}
