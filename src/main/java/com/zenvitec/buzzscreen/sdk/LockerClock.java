/*
 * Reports wall-clock minute changes to a listener through a Handler bound to the looper of the
 * thread that constructs it. start checks at once and then schedules ticks at each minute
 * boundary. tick compares the current epoch minute with the last reported one, so early or
 * repeated ticks report nothing. stop cancels the pending tick.
 */
package com.zenvitec.buzzscreen.sdk;

import android.os.Handler;

import java.util.Calendar;

class LockerClock {
    private OnTimeChangeListener timeChangeListener;

    private Handler handler = new Handler();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Starting at 0 makes the first tick report. The value survives stop, so a restart within the
     * same minute does not report again.
     */
    private long lastMinute = 0;

    public LockerClock() {
    }

    public void setOnTimeChangeListener(OnTimeChangeListener timeChangeListener) {
        this.timeChangeListener = timeChangeListener;
    }

    public void start() {
        tick();
        // Delay until the next minute boundary: when the current millis mod 60000 is 45300, the
        // delay is 14700 ms.
        handler.postDelayed(tickRunnable, 60000 - (System.currentTimeMillis() % 60000));
    }

    public void stop() {
        handler.removeCallbacks(tickRunnable);
    }

    private void tick() {
        long curTime = System.currentTimeMillis();
        long curMinute = curTime / 60000;
        if (curMinute > lastMinute) {
            lastMinute = curMinute;
            // The same Calendar instance goes to the listener on every report and is overwritten
            // on the next one.
            calendar.setTimeInMillis(curTime);
            if (timeChangeListener != null) {
                timeChangeListener.onTimeChanged(calendar);
            }
        }
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
            // Each later tick is aligned to the start of the next minute again, so late ticks
            // do not add up.
            handler.postDelayed(tickRunnable, 60000 - (System.currentTimeMillis() % 60000));
        }
    };

    public interface OnTimeChangeListener {
        void onTimeChanged(Calendar calendar);
    }
}
