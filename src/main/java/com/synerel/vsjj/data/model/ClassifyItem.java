/*
 * Serializable category entry with id, name, grade and ad_id strings. The no-argument constructor
 * leaves all four null, while the four-argument one sets them in that order.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;

public class ClassifyItem implements Serializable {
    public ClassifyItem() {
    }

    public ClassifyItem(String id, String name, String grade, String ad_id) {
        this.id = id;
        this.name = name;
        this.grade = grade;
        this.ad_id = ad_id;
    }

    public String id;
    public String name;
    public String grade;
    public String ad_id;
}
