/*
 * ViewPager subclass, via ReflectiveViewPager, that catches IllegalArgumentException from both
 * touch methods, and ArrayIndexOutOfBoundsException from onTouchEvent. It prints the trace and
 * returns false, so the event counts as unhandled. enableSlowScroller can also swap the pager's
 * scroller by reflection for one with a fixed duration.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class VerticalViewPagerWrapper extends ReflectiveViewPager {
    public VerticalViewPagerWrapper(Context context) {
        super(context);
    }

    public VerticalViewPagerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; false reports the event as not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void enableSlowScroller() {
        try {
            // The field is looked up on ReflectiveViewPager itself, because getDeclaredField sees
            // only the fields of the class it is called on. On any failure the trace is printed
            // and the existing scroller stays.
            Field f = ReflectiveViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(this, new SlowScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SlowScroller extends Scroller {
        private int scrollDuration = 600;
        
        SlowScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use scroll duration
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
