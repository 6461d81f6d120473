/*
 * Serializable holder for one order's shipment: the carrier details, the tracking number, and a
 * list of tracking steps that LogisticsActivity shows with the first entry highlighted.
 */
package com.synerel.sdk.logistics.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单物流
 */
public class Logistics implements Serializable {
    /** 运单号 */
    public String trackId;
    /** 承运商 */
    public String transport;
    /** 承运商电话 */
    public String phone;
    /** 承运商网址 */
    public String web;
    /** 物流跟踪，最新的在前 */
    public List<Track> tracks;

    /**
     * One tracking step. Every field, the time included, is a display string that is passed to the
     * views as it is.
     */
    public static class Track implements Serializable {
        /** 描述 */
        public String remark;
        /** 处理人 */
        public String user;
        /** 时间 */
        public String time;
    }
}
