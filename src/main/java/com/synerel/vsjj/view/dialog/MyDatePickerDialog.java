/*
 * Date picker dialog whose title stays fixed. It is set in the constructor and set again after
 * each date change, because the base onDateChanged can retitle the dialog.
 */
package com.synerel.vsjj.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择框：标题固定为"选择日期"，滚动时不跟着改标题
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        setTitle("选择日期");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle("选择日期");
    }
}
