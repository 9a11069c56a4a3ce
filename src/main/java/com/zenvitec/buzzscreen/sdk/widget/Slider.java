package com.zenvitec.buzzscreen.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.locker.DeviceUtils;

/**
 * Lock-screen slider: the handle in the middle is dragged to the left or the right end. Released
 * past half of the way, it selects that side and calls the side's listener (none set does
 * nothing); then the handle goes back to the middle. Each side shows a text, such as its points.
 */
public class Slider extends FrameLayout {

    public interface OnSelectListener {
        void onSelect();
    }

    private TextView leftText;
    private TextView rightText;
    private View handle;
    private OnSelectListener leftListener;
    private OnSelectListener rightListener;
    private boolean dragging;
    /**
     * The x where the press began. The handle's offset is measured from it, so a drag always
     * starts from the middle.
     */
    private float downX;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_slider, this);
        leftText = (TextView) findViewById(R.id.slider_left_label);
        rightText = (TextView) findViewById(R.id.slider_right_label);
        handle = findViewById(R.id.slider_handle);
        // At least 64 dp tall, so the handle stays large enough to grab.
        setMinimumHeight(DeviceUtils.dpToPx(context, 64));
    }

    public void setLeftOnSelectListener(OnSelectListener listener) {
        leftListener = listener;
    }

    public void setRightOnSelectListener(OnSelectListener listener) {
        rightListener = listener;
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The handle can move this far each way, from the middle to either end.
        float range = (getWidth() - handle.getWidth()) / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts on the handle drags it.
                dragging = event.getX() >= handle.getLeft() && event.getX() <= handle.getRight();
                // The handle's left and right ignore translation, which is always 0 here because
                // up and cancel reset it.
                downX = event.getX();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped to ±range. For example, a 400 px slider with an 80 px handle gives
                    // range 160, so the handle moves at most 160 px each way.
                    handle.setTranslationX(Math.max(-range, Math.min(range, event.getX() - downX)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                float offset = handle.getTranslationX();
                // The handle snaps back before the listener runs, so a listener sees the slider at
                // rest.
                handle.setTranslationX(0);
                // Cancel never selects. The range > 0 test matters when the handle fills the
                // width: range and offset would both be 0, and 0 >= 0 would select the right side.
                // With range 160, a release at |offset| >= 80 selects.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && range > 0 && Math.abs(offset) >= range / 2) {
                    OnSelectListener listener = offset < 0 ? leftListener : rightListener;
                    if (listener != null) {
                        listener.onSelect();
                    }
                }
                // Consumed even without a selection, so a drag that started on the handle is not
                // passed on.
                return true;
        }
        return false;
    }
}
