/*
 * Joins list item properties into comma-separated text, and hides the soft keyboard for a view.
 */
package com.synerel.sdk.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * 通用工具。
 */
public class Utils {

    /**
     * 取列表项某个属性的接口
     */
    public interface IListItemPropertyGetter<T> {
        String getInterestProperty(T item);
    }

    /**
     * 把列表中每项的属性用英文逗号连起来，如 "1,2,3"；列表为空时返回空串。
     */
    public static <T> String appendExtraCommaInListItem(List<T> list, IListItemPropertyGetter<T> getter) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (T item : list) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // Items whose getter returns 1, 2 and 3 give "1,2,3", and a null list gives an
                // empty string.
                sb.append(getter.getInterestProperty(item));
            }
        }
        return sb.toString();
    }

    /**
     * 收起软键盘
     */
    public static void keyboardOff(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard only for the window that owns view's token; flag 0 sets no extra
            // conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
