/*
 * Text view showing remaining time as days, hours, minutes and seconds, driven by a one-second
 * CountDownTimer. init records the remaining milliseconds and when they were read; start deducts
 * the time since then and starts a timer; cancel stores what is left from the latest tick and
 * timestamps it again so a later start deducts the pause. All timing uses elapsedRealtime, so
 * wall-clock changes do not affect it.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.synerel.vsjj.utils.StringHelper;

/**
 * 商品/品牌的剩余时间倒计时（以毫秒为单位），时间到或无效时隐藏
 */
public class RapidProductText extends TextView {

    private static final String TICK_FORMAT = "剩%s天%s时%s分%s秒";

    private TickTimer timer;
    private long totalLeavingTime;// 剩余时间，毫秒
    private long lastReadTime;// 最后一次保存剩余时间的时刻

    public RapidProductText(Context context) {
        super(context);
    }

    public RapidProductText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RapidProductText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param leavingTime 剩余毫秒数，小于等于0时不显示
     */
    public void init(long leavingTime) {
        totalLeavingTime = leavingTime;
        lastReadTime = SystemClock.elapsedRealtime();
    }

    public void start() {
        if (timer != null) {
            // A running timer is stopped first so repeated start calls never leave two timers
            // writing the text.
            timer.cancel();
            timer = null;
        }
        // init must come before start, since the deduction is measured from lastReadTime; e.g.
        // init(10000) then start 2000 ms later leaves 8000 ms and shows 剩00天00时00分08秒.
        long costTime = SystemClock.elapsedRealtime() - lastReadTime;
        if (costTime > 0) {
            totalLeavingTime -= costTime;
            lastReadTime = SystemClock.elapsedRealtime();
        }
        if (totalLeavingTime > 0) {
            setVisibility(View.VISIBLE);
            setText(format(totalLeavingTime));
            timer = new TickTimer(totalLeavingTime, 1000);
            timer.start();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 暂停：记下剩余时间，下次 start 时扣除暂停的时长
     */
    public void cancel() {
        if (timer != null) {
            // Remaining time is the last tick's value minus time since that tick, e.g. leaving
            // 5000 at tick time T and cancel at T + 300 store 4700.
            totalLeavingTime = timer.leaving - (SystemClock.elapsedRealtime() - timer.tickTime);
            timer.cancel();
            timer = null;
        }
        lastReadTime = SystemClock.elapsedRealtime();
    }

    private static String format(long millis) {
        // For example 90061000 ms is 90061 s = 1 day, 1 hour, 1 minute, 1 second, shown as
        // 剩01天01时01分01秒; 100 days or more show all their digits.
        long secSum = millis / 1000;
        int sec = (int) (secSum % 60);
        int min = (int) ((secSum / 60) % 60);
        int hour = (int) ((secSum / 3600) % 24);
        int day = (int) (secSum / 3600 / 24);
        return String.format(TICK_FORMAT, StringHelper.formatTime(day), StringHelper.formatTime(hour),
                StringHelper.formatTime(min), StringHelper.formatTime(sec));
    }

    private class TickTimer extends CountDownTimer {

        long leaving;
        /**
         * Together with leaving, lets cancel interpolate between one-second ticks.
         */
        long tickTime;// leaving 对应的时刻

        TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            leaving = millisInFuture;
            tickTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            leaving = millisUntilFinished;
            tickTime = SystemClock.elapsedRealtime();
            setText(format(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            leaving = 0;
            totalLeavingTime = 0;
            // Clearing the field lets cancel and start see that no timer is running.
            timer = null;
            setVisibility(View.GONE);
        }
    }
}
