package com.zenvitec.player;

import android.content.Context;
import android.util.AttributeSet;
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
     * Inflated from the player's controller layout as @id/exo_progress.
     */
    public TouchLockTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
