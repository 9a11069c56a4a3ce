/*
 * Extends VideoView so that every start or pause call is reported to an optional listener after
 * the base view has acted. The nested a_3 interface defines the two callbacks, and a sets the
 * listener.
 */
package com.appnext.d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class a_2 extends VideoView {

    private a_3 listener;

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces any earlier listener. Passing null turns the callbacks off, because pause and start
     * check for null first.
     */
    public void a(a_3 playbackListener) {
        listener = playbackListener;
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.onPlay();
        }
    }

    public interface a_3 {
        public void onPlay();
        public void onPause();
    }
}
