/*
 * Plain holder pairing a month string and a day string, with no logic or checks.
 */
package com.synerel.vsjj.data.model;

public class ArticleDateModel {
    public String mouth;
    public String day;
}
