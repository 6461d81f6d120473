/*
 * Holds mutable static settings for the statistics module, which the host fills in. Utils.now
 * reads time_deviation, and CpFrontBack reads the two active_* event names, skipping an event
 * whose name is null or empty.
 */
package com.synerel.sdk.statistics.config;

/**
 * 统计配置：宿主在CpClient.start()之前给各字段赋值，它们随每次上报发给服务端。
 * page_prefix/event_prefix是页面名和事件名的前缀，宿主的统计常量类在初始化时读取，不要修改。
 */
public class CpConfig {

    /** 页面名前缀 */
    public static String page_prefix = "page_";
    /** 事件名前缀 */
    public static String event_prefix = "active_";

    /** 应用简称，见setAppShort */
    public static String app_short;
    public static String app_name;
    public static String app_source;
    public static String campain_id;
    /** 经纬度 */
    public static String longitude;
    public static String latitude;
    /** 地区（省份）id */
    public static String location;
    public static String warehouse;
    public static String user_group;
    public static String user_class;
    /** 从后台唤醒、切回前台时触发的事件名 */
    public static String active_backstage_wake;
    public static String active_switching_back;
    public static String device_token;
    /** 登录用户id，未登录为null */
    public static String vipruid;
    /** 服务器时间与本机时间之差（毫秒），记录时间按服务器时间计 */
    public static long time_deviation;

    /**
     * Plain setter with the same effect as assigning app_short directly.
     */
    public static void setAppShort(String appShort) {
        app_short = appShort;
    }
}
