/*
 * Regex checks on user input; each method returns false for null, and an empty string fails every
 * pattern because each requires at least one character.
 */
package com.synerel.sdk.session.common.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class StringHelper {

    private static final Pattern PURE_NUMBER = Pattern.compile("^[0-9]+$");
    /** 中国大陆手机号: 1开头的11位数字 */
    private static final Pattern CELLPHONE = Pattern.compile("^1[0-9]{10}$");
    /**
     * ASCII letters and digits only; accented or full-width characters fail.
     */
    private static final Pattern NUM_OR_LETTER = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean isPureNumber(String str) {
        return str != null && PURE_NUMBER.matcher(str).matches();
    }

    public static boolean isCellphone(String str) {
        return str != null && CELLPHONE.matcher(str).matches();
    }

    public static boolean isNumOrLetter(String str) {
        return str != null && NUM_OR_LETTER.matcher(str).matches();
    }
}
