/*
 * Holds a response code, a message and a ShareInfo that carries the brand and product share texts.
 */
package com.synerel.vsjj.data.model;

public class ShareResult {

    public int code;
    public String msg;
    public ShareInfo data;

    public class ShareInfo {
        public String android_brand_share_text;
        public String android_product_share_text;
    }
}
