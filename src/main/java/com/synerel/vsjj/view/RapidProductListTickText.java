/*
 * Shows a countdown in days, hours, minutes and seconds with a 14 dp icon on its left, and hides
 * itself when the time runs out. init stores the remaining seconds and the moment they were read.
 * start deducts the time elapsed since then and launches a one-second TickTimer. cancel saves what
 * is left and re-stamps the moment, so a later start resumes from there. stop clears the time and
 * hides the view.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.utils.StringHelper;
import com.synerel.vsjj.utils.Utils;

/**
 * 秒杀主页的倒计时
 */
public class RapidProductListTickText extends TextView {

    private TickTimer timer;
    private long totalLeavingTime;// 剩余时间，以秒为单位
    private long lastReadTime;// 最后一次保存剩余时间的时刻
    /**
     * Template with four slots, filled with days, hours, minutes and seconds in that order.
     */
    private static final String TICK_FORMAT = "剩%s天%s时%s分%s秒";

    public RapidProductListTickText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = context.getResources().getDrawable(R.drawable.new_tick_ic);
        // The bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, uses the drawable's bounds as given.
        final int draawableSize = Utils.dip2px(context, 14);
        drawable.setBounds(0,  0,  draawableSize,  draawableSize);
        setCompoundDrawables(drawable,  null,  null,  null);
    }
    
    public RapidProductListTickText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable drawable = context.getResources().getDrawable(R.drawable.new_tick_ic);
        final int draawableSize = Utils.dip2px(context, 14);
        drawable.setBounds(0,  0,  draawableSize,  draawableSize);
        setCompoundDrawables(drawable,  null,  null,  null);
    }
    
    /**
     * 以秒为单位
     */
    public void init(long leavingTime) {
        this.totalLeavingTime = leavingTime;
        lastReadTime = SystemClock.elapsedRealtime();
    }
    
    public void start() {
        if (timer != null) {
            timer.cancel();
        }

        long nowTime = SystemClock.elapsedRealtime();
        long costTime = nowTime - lastReadTime;
        // Subtracts the time passed since init, cancel or the last start, dropping fractions of a
        // second: 2500 ms removes 2 s.
        if(costTime > 0){
            // costTime is in milliseconds, totalLeavingTime in seconds
            totalLeavingTime -= costTime / 1000;
            // lastReadTime advances only by the whole seconds removed, so the leftover fraction
            // carries over: 2500 ms moves it 2000 ms, and the next start counts the remaining 500
            // ms.
            lastReadTime += costTime / 1000 * 1000;
        }
        // Zero or negative time left hides the view instead of starting a timer.
        if (totalLeavingTime > 0) {
            timer = new TickTimer(totalLeavingTime * 1000, 1000);
            timer.start();
        } else {
            setVisibility(View.GONE);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // With the total zeroed, a later start without a new init hides the view again.
        totalLeavingTime = 0;
        setVisibility(View.GONE);
    }
    
    public void cancel(){
        // Saves the remaining time in whole seconds, dropping the fraction: 4999 ms left resumes
        // at 4 s.
        if (timer != null) {
            // leaving is in milliseconds
            totalLeavingTime = timer.leaving / 1000;
            timer.cancel();
            timer = null;
        }

        lastReadTime = SystemClock.elapsedRealtime();
    }

    private class TickTimer extends CountDownTimer {

        private int sec; // second
        private int min; // minute
        private int hour; // hour
        private int day;
        long leaving;

        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            // Splits the starting time into display fields and shows them at once: 90061 s is 1
            // day, 1 hour, 1 minute and 1 second.
            long secSum = millisInFuture / 1000;
            sec = (int) (secSum % 60);
            min = (int) ((secSum / 60) % 60);
            hour = (int) ((secSum / 3600) % 24);
            day = (int) ((secSum / 3600 / 24));
            setText(getHeader(day, hour, min, sec));
        }

        private String getHeader(int day, int hour, int min, int sec) {
            return String.format(TICK_FORMAT, StringHelper.formatTime(day), StringHelper.formatTime(hour),
                    StringHelper.formatTime(min), StringHelper.formatTime(sec));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept only for cancel; the text below is driven by the fields, not by
            // millisUntilFinished.
            this.leaving = millisUntilFinished;
            int second = sec;
            int minute = min;
            int hour = RapidProductListTickText.TickTimer.this.hour;
            int day = RapidProductListTickText.TickTimer.this.day;

            // Counts down one second with borrows, so 1 d 0 h 0 m 0 s becomes 0 d 23 h 59 m 59 s;
            // when every field is already 0, the view hides and the fields stay unchanged.
            if (second == 0) {
                second = 59;
                if (minute == 0) {
                    minute = 59;
                    if (hour == 0) {
                        hour = 23;
                        if (day == 0) {
                            setVisibility(View.GONE);
                            return;
                        }
                        day--;
                    } else {
                        hour--;
                    }
                } else {
                    minute--;
                }
            } else {
                second--;
            }

            setText(getHeader(day, hour, minute, second));
            // The fields are written back after the text, so the next tick continues from the
            // value shown.
            RapidProductListTickText.TickTimer.this.day = day;
            RapidProductListTickText.TickTimer.this.hour = hour;
            RapidProductListTickText.TickTimer.this.min = minute;
            RapidProductListTickText.TickTimer.this.sec = second;
        }

        @Override
        public void onFinish() {
            // Hides the view once the full duration has passed.
            setVisibility(View.GONE);
        }
    }
}
