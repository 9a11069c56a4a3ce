package com.zenvitec.player;

import android.view.MotionEvent;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

/**
 * This class prevents touch event when touchEnabled is false.
 */
public class TouchLockTimeBar extends DefaultTimeBar {
    /**
     * Starts false, so the bar ignores touches until setTouchEnabled(true) is called.
     */
    private boolean touchEnabled;

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Returning false lets the touch go to the parent instead of seeking the player.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Passes null context and attributes to the parent constructor.
     */
    protected TouchLockTimeBar() {
        super(null, null);
    }
}
