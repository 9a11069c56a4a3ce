/*
 * Draws a white analog clock face with hour and minute hands and keeps it current while attached.
 * Attaching registers a broadcast receiver for minute ticks, time changes and time zone changes,
 * and detaching unregisters it. Each broadcast recomputes the hand angles from the current time
 * and requests a redraw. The registered flag keeps the receiver from being registered or
 * unregistered twice. Angles are stored as fractional hours and minutes and turned into degrees
 * only in onDraw, which also sizes the rim and hands from the view's dimensions.
 */
package com.brimevel.screenstash.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import java.util.TimeZone;

public class MinimalisticAnalogClock extends View {

    private final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a zone change the Time object is rebuilt for the zone named in the intent's
            // time-zone extra, so later setToNow calls report local time in that zone.
            if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                String tz = intent.getStringExtra("time-zone");
                time = new Time(TimeZone.getTimeZone(tz).getID());
            }
            updateTime();
            invalidate();
        }
    };
    /**
     * Shared by the receiver, onAttachedToWindow and updateTime, and reset to the default zone on
     * every attach.
     */
    private Time time = new Time();

    // Colors
    private final Paint rimPaint;
    private final Paint hourHandPaint;
    private final Paint minuteHandPaint;

    // Metrics
    private final float strokeWidth = getResources().getDisplayMetrics().density*3F;

    // State
    private boolean registered;
    private float hourAngle;
    private float minuteAngle;

    {
        // Only the rim is stroked; the hand paints keep the default style, which drawLine does not
        // use.
        rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rimPaint.setStrokeWidth(strokeWidth*0.8f);
        rimPaint.setColor(Color.WHITE);
        rimPaint.setStyle(Paint.Style.STROKE);

        hourHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourHandPaint.setStrokeWidth(strokeWidth*0.8F);
        hourHandPaint.setColor(Color.WHITE);

        minuteHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minuteHandPaint.setStrokeWidth(strokeWidth*0.6F);
        minuteHandPaint.setColor(Color.WHITE);
    }

    public MinimalisticAnalogClock(Context context) {
        this(context, null);
    }

    public MinimalisticAnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinimalisticAnalogClock(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public MinimalisticAnalogClock(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Prevents a second registration if attach is called again without a detach in between.
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeZoneReceiver, filter);
        }
        // A fresh Time uses the default zone, and updateTime sets the hands so the first draw
        // after attaching shows the current time.
        time = new Time();
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            getContext().unregisterReceiver(timeZoneReceiver);
            registered = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For a 200x100 canvas at density 2 (stroke 6), the centre is (100, 50) and the radius is
        // 50 - 9 = 41.
        float centerX = canvas.getWidth()*0.5F;
        float centerY = canvas.getHeight()*0.5F;
        float radius = Math.min(centerX, centerY) - strokeWidth*1.5F;

        canvas.drawCircle(centerX, centerY, radius, rimPaint);

        canvas.save();
        // hourAngle is in hours, so 14.5 becomes 14.5/12*360 = 435 degrees, the same position as
        // 75. The line is drawn pointing up from just below the centre, so the rotation turns it
        // away from twelve o'clock.
        canvas.rotate(hourAngle/12.0f*360.0f, centerX, centerY);
        canvas.drawLine(centerX, centerY*1.1f, centerX, centerY*0.5f, hourHandPaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(minuteAngle/60.0f*360.0f, centerX, centerY);
        // The minute hand runs from 1.1 times centerY up to three stroke widths below the top
        // edge, so it is longer than the hour hand, which stops at half of centerY.
        canvas.drawLine(centerX, centerY*1.1f, centerX, strokeWidth*3F, minuteHandPaint);
        canvas.restore();
    }

    private void updateTime() {
        time.setToNow();
        final int hour = time.hour;
        final int minute = time.minute;
        final int second = time.second;

        // At 14:30:30, minuteAngle = 30 + 30/60 = 30.5 and hourAngle = 14 + 30.5/60 ≈ 14.508, so
        // the hands sit between marks instead of jumping by whole units.
        minuteAngle = minute+second/60.0f;
        hourAngle = hour + minuteAngle/60.0f;

        updateContentDescription(time);
    }

    private void updateContentDescription(Time time) {
        // The accessibility text is the time in 24-hour format, refreshed on every update.
        final int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
        String contentDescription = DateUtils.formatDateTime(getContext(),
                time.toMillis(false), flags);
        setContentDescription(contentDescription);
    }
}
