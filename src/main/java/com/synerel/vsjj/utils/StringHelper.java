/*
 * Small static string helpers: blank and truthy checks, two-digit zero padding used to build
 * "mm:ss" countdown text, and strikethrough spans over all or the tail of a string.
 */
package com.synerel.vsjj.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

/**
 * 字符串工具
 */
public class StringHelper {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * "1" 或 "true" 为真
     */
    public static boolean isTrue(String str) {
        // Whitespace around the value is ignored, so " TRUE " counts as true while "yes" or "2" do
        // not.
        return str != null && ("1".equals(str.trim()) || "true".equalsIgnoreCase(str.trim()));
    }

    /**
     * 补足两位：5 → "05"
     */
    public static String formatTime(int time) {
        // Only 0 to 9 get a leading zero; negatives and values of 10 or more pass through, so -5
        // stays "-5".
        if (time < 10 && time >= 0) {
            return "0" + time;
        }
        return String.valueOf(time);
    }

    /**
     * 购物车倒计时文字：秒数 → "mm:ss"
     */
    public static String getFormatTimeMsg(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Negative input shows "00:00"; minutes are not capped at 59, e.g. 125 gives "02:05" and
        // 3725 gives "62:05".
        return formatTime(seconds / 60) + ":" + formatTime(seconds % 60);
    }

    /**
     * 整段文字加删除线
     */
    public static CharSequence strikeThrough(String text) {
        return strikeThrough(text, 0);
    }

    /**
     * 从 start 开始加删除线
     */
    public static CharSequence strikeThrough(String text, int start) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (start < 0) {
            start = 0;
        }
        // A start at or beyond the end leaves the text unstyled; a negative start was clamped to 0
        // above, so the whole text is struck.
        if (start < text.length()) {
            span.setSpan(new StrikethroughSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
