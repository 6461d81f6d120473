/*
 * Keeps an offset between server and device clocks in whole seconds. setServerTime stores the
 * offset, and getSystemTimeFixed applies it, which DateHelper relies on. It also sorts a
 * millisecond timestamp by day relative to local midnight and picks a label or a month/day model
 * for display.
 */
package com.synerel.vsjj.utils;

import android.content.Context;

import com.synerel.vsjj.R;
import com.synerel.vsjj.data.model.ArticleDateModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * Starts at 0, so before setServerTime is called, corrected time equals device time.
     */
    static long timeOffset = 0;//服务器与本地的时间差（单位秒）

    public static long getSystemTimeFixed() {
        // For example, a server 5 s ahead gives an offset of 5, and this returns device seconds +
        // 5.
        return System.currentTimeMillis() / 1000 + timeOffset;
    }

    /**
     * 设置服务器与本地的时间差
     *
     * @param serverTime （单位毫秒）
     */
    public static void setServerTime(long serverTime) {
        long cur = System.currentTimeMillis() / 1000;
        // serverTime is milliseconds; both times are truncated to seconds before subtracting.
        timeOffset = serverTime / 1000 - cur;
    }

    /**
     * Compares the millisecond value with today's local midnight. It returns -1 for midnight or
     * later, 0 for up to 24 h before it (midnight yesterday included), 1 for 24 to 48 h before,
     * and 2 for anything older.
     */
    public static int isYeaterday(long mouth) throws ParseException {
        Date newTime = new Date();
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");


        String todayStr = format.format(newTime);
        Date today = format.parse(todayStr);


        if (today.getTime() - mouth > 0
                && today.getTime() - mouth <= 86400000) {
            return 0;
        } else if (today.getTime() - mouth <= 0) {
            return -1;
        } else if (today.getTime() - mouth > 86400000
                && today.getTime() - mouth <= 86400000 * 2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * A parse failure falls back to case 2. Case -1, meaning today or later, matches no branch and
     * returns null. For case 2, SimpleDateFormat formats the long as epoch milliseconds.
     */
    public static Object getShowTime(long date, Context context) {
        int t = 2;
        try {
            t = TimeUtils.isYeaterday(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (t) {
            case 0:
                return context.getString(R.string.yestoday);
            case 1:
                return context.getString(R.string.qiantian);
            case 2:
                ArticleDateModel model = new ArticleDateModel();
                SimpleDateFormat format = new SimpleDateFormat("MM");
                model.mouth = format.format(date);
                SimpleDateFormat format1 = new SimpleDateFormat("dd");
                model.day = format1.format(date);
                return model;
        }
        return null;
    }
}
