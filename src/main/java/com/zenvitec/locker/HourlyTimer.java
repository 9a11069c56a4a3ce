/*
 * The Runnable calls the listener and then reposts itself, so ticks repeat until stop removes it.
 * Because start stops first, two starts leave one pending tick, not two.
 */
package com.zenvitec.locker;

import android.os.Handler;

/**
 * Calls its listener at each hour boundary, on the thread that built it, until stopped.
 */
class HourlyTimer {
    interface TickListener {
        void onTick();
    }

    private final Handler handler = new Handler();
    private final TickListener listener;
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onTick();
            schedule();
        }
    };

    HourlyTimer(TickListener listener) {
        this.listener = listener;
    }

    void start() {
        stop();
        schedule();
    }

    void stop() {
        handler.removeCallbacks(tickRunnable);
    }

    private void schedule() {
        // The multiplication by 1000 treats getHourStartTime's result as seconds, so the delay is
        // the milliseconds from now until that time.
        handler.postDelayed(tickRunnable, DeviceUtils.getHourStartTime(1) * 1000L - System.currentTimeMillis());
    }
}
