/*
 * Date and time helpers for sale and countdown labels. Most methods take epoch times as decimal
 * strings or longs in seconds and multiply by 1000 before formatting. Countdown and range checks
 * use TimeUtils.getSystemTimeFixed(), the device clock corrected by the server offset, while
 * isBeforeNow and isAfterNow use the raw device clock. Instances only wrap a Calendar whose value
 * now() returns.
 */
package com.synerel.vsjj.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期辅助方法
 */
public class DateHelper {

    public static final String SELL_TIME_FROM = "yyyy-MM-dd HH:mm";
    public static final String PRE_HEAT_SELL_TIME_1 = "MM月dd日 HH:mm 开售";
    public static final String PRE_HEAT_SELL_TIME_2 = "今天HH:mm开售";
    public static final String PRE_HEAT_SELL_TIME_3 = "明天HH:mm开售";
    public static final String PRE_HEAT_SELL_TIME_4 = "MM月dd日开售";

    /**
     * The instant this helper represents; now() returns it as epoch milliseconds in a string.
     */
    private Calendar mRightNow;
    final static SimpleDateFormat formatter = new SimpleDateFormat(SELL_TIME_FROM);

    /**
     * The time string is epoch milliseconds. If it is null or empty, the current time is kept; a
     * non-numeric value throws NumberFormatException.
     */
    public DateHelper(String time) {
        this();
        if (!TextUtils.isEmpty(time)) {
            mRightNow.setTimeInMillis(Long.valueOf(time));
        }
    }

    public DateHelper() {
        this.mRightNow = Calendar.getInstance();
    }

    /**
     * 以当前时间加上给定的毫秒偏移量创建日期辅助类
     */
    public DateHelper(long timestamp) {
        // The argument is an offset from the device clock, not an absolute time; for example,
        // 60000 yields a moment one minute ahead.
        long localSystemTime = System.currentTimeMillis();
        long now = localSystemTime + timestamp;
        this.mRightNow = Calendar.getInstance();
        // 设置为当前时间
        this.mRightNow.setTimeInMillis(now);
    }

    /**
     * The input is seconds, and the default time zone is used. Only the minute is zero-padded, so
     * 9:07 on March 5 gives "3月5日9:07".
     */
    public static String translateToTimeString(long sec) {
        String result = null;
        Calendar d = Calendar.getInstance();
        d.setTimeInMillis(sec*1000);
        if (d != null) {
            try {
                result = (d.get(Calendar.MONTH) + 1) + "月" + d.get(Calendar.DAY_OF_MONTH) + "日" + d.get(Calendar.HOUR_OF_DAY) + ":" + getMinute(d.get(Calendar.MINUTE) + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pads a one-character value to two characters, so "7" becomes "07". Longer values and null
     * are returned unchanged.
     */
    static public String getMinute(String min) {
        if (min != null && min.length() == 1) {
            return "0" + min;
        }
        return min;
    }

    /**
     * order_time is epoch seconds as a string; null or non-numeric input makes parseLong throw.
     */
    public static CharSequence getOrderTime(String order_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long mestoD = Long.parseLong(order_time) * 1000;// 转为毫秒级的long
        return sdf.format(new Date(mestoD));
    }

    /**
     * starttime and endtime are in seconds, matching getSystemTimeFixed(). Outside the window,
     * null is returned. Inside it, only the largest non-zero unit is shown: 90000 s left gives day
     * 1 and "1天", while 7200 s gives hour 2, formatted by StringHelper.formatTime.
     */
    public static String getDayCount(long starttime, long endtime) {
        StringBuffer time = new StringBuffer();
        try {
            long nowtime = TimeUtils.getSystemTimeFixed();
            if (nowtime < starttime) { // 未开始不显示
                return null;
            } else if (nowtime > endtime) { // 已结束不显示
                return null;
            }
            // del is a long, so each division below already truncates before Math.floor sees it.
            long del = endtime - nowtime;

            // 剩余天数
            int day = (int) Math.floor(del / (24 * 3600));

            // 剩余小时
            int hour = (int) Math.floor((del - (day * 24 * 3600)) / 3600);

            // 剩余分钟
            int minute = (int) Math.floor((del - (day * 24 * 3600) - (hour * 3600)) / 60);

            if (day > 0) {
                time.append(day).append("天");
            } else if (hour > 0) {
                time.append(StringHelper.formatTime(hour)).append("小时");
            } else if (minute > 0) {
                time.append(minute).append("分");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The buffer stays empty when less than a minute remains, and that case also returns null.
        return time.toString().equals("") ? null : time.toString();
    }

    public String now() {
        return String.valueOf(this.mRightNow.getTimeInMillis());
    }

    /**
     * Uses the GMT+8 zone. DAY_OF_WEEK 1 is Sunday in Calendar, so a Sunday on March 5 gives
     * "/3月-5-周日".
     */
    public static String stringData() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "日";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return "/" + mMonth + "月" + "-" + mDay + "-" + "周" + mWay;
    }

    /**
     * 返回距离指定有结束时间存在的毫秒。如果指定的时间早于当前时间，则返回0.
     *
     * @param startTime   开始时间时间
     * @param expiredTime 过期的时间
     * @return 返回距离指定有结束时间存在的毫秒。如果指定的时间早于当前时间，则返回0.
     */
    public static long getTimeLeaving(String startTime, String expiredTime) {
        // Both arguments are seconds and the result is milliseconds. If either argument is
        // unparsable, -1 is returned; startTime is parsed only for that check. For example,
        // expired = now + 30 gives 30000.
        long leavingTime = -1;
        try {
            long start = Long.valueOf(startTime);
            long expired = Long.valueOf(expiredTime);
            long now = TimeUtils.getSystemTimeFixed();
            if (now >= expired) {
                leavingTime = 0;
            } else {
                leavingTime = (expired - now) * 1000;
            }
        } catch (NumberFormatException e) {
            //ignore format Exception, do nothing
        }
        return leavingTime;
    }

    /**
     * 给定的时间是否早于当前时间
     */
    public static boolean isBeforeNow(String timeStr) {
        boolean flg = false;
        // Only ParseException is caught, so a malformed string returns false. A null string is not
        // guarded here.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long i = new Date().getTime(); // 当前时间
        long s = 0L;
        try {
            s = fmt.parse(timeStr).getTime(); // 字符串格式的时间
            if (s < i) {
                flg = true;
            } else {
                flg = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flg;
    }

    /**
     * 判断时间是否在现在时间的区间内
     */
    public static boolean isInRangeTime(String startTimeStr, String endTimeStr) {
        boolean isInRange = false;
        // Both bounds are inclusive. The corrected clock is converted to milliseconds to match the
        // parsed dates, and any exception, including parse failure, yields false.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nowTime = TimeUtils.getSystemTimeFixed() * 1000L; // 当前时间（毫秒）
        long startTime = 0L;
        long endTime = 0L;
        try {
            startTime = fmt.parse(startTimeStr).getTime(); // 开始时间
            endTime = fmt.parse(endTimeStr).getTime(); // 结束时间

            if (startTime <= nowTime && nowTime <= endTime) {
                isInRange = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInRange;
    }

    /**
     * 给定的时间是否晚于当前时间
     */
    public static boolean isAfterNow(String timeStr) {
        boolean flg = false;
        // A time equal to the current millisecond returns false, and a parse failure also returns
        // false.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long i = new Date().getTime();
        long s = 0;
        try {
            s = fmt.parse(timeStr).getTime();
            if (s > i) {
                flg = true;
            } else {
                flg = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flg;
    }

    public static String parseDateToSellForRecommend(String sell_time_from){
        String result = "";
        // Empty input, as judged by Utils.isNull, returns "". Otherwise the value is epoch seconds
        // formatted with PRE_HEAT_SELL_TIME_4.
        if(Utils.isNull(sell_time_from)){
            return result;
        }
        long times_long = Long.parseLong(sell_time_from);
        String times_str = null;
        times_str = new SimpleDateFormat(PRE_HEAT_SELL_TIME_4).format(new Date(times_long * 1000l));
        return times_str;
    }

}
