/*
 * Calls a TickListener repeatedly on a Handler. start() posts a runnable that, after each tick,
 * reposts itself with the same delay while running stays true. stop() clears that flag and removes
 * any pending post. The Handler is built without an explicit Looper, so the runner must be
 * constructed on a Looper thread, and ticks run there.
 */
package com.zenvitec.locker;

import android.os.Handler;

class PeriodicRunner {
    static final String TAG = "com.zenvitec.locker.ax";

    Handler handler;
    TickListener listener;
    int intervalMs;
    boolean running;

    PeriodicRunner() {
        handler = new Handler();
        intervalMs = 0;
        running = false;
    }

    void start(int intervalMs) {
        // A non-positive interval is ignored and leaves any current chain running.
        if (intervalMs <= 0) {
            return;
        }
        if (running) {
            // Removing the pending tick first ensures only one repost chain exists after a
            // restart.
            this.stop();
        }

        this.intervalMs = intervalMs;

        // start
        if (handler.postDelayed(tickRunnable, intervalMs)) {
            running = true;
            Logger.info(TAG, "start success");
        } else {
            running = false;
            Logger.info(TAG, "start fail");
        }
    }

    void stop() {
        handler.removeCallbacks(tickRunnable);
        running = false;
    }

    boolean isRunning() {
        return running;
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.tick();
            }
            // A tick that called stop() ends the chain.
            if (!running) {
                return;
            }

            if (handler.postDelayed(tickRunnable, intervalMs)) {
                running = true;
            } else {
                running = false;
            }
        }
    };

    interface TickListener {
        void tick();
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }
}
