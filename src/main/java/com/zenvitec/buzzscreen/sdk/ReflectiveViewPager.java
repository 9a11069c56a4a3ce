/*
 * Makes a ViewPager page vertically. Touch coordinates are swapped and scaled by the view's
 * width-to-height ratio, and an internal page transformer cancels horizontal sliding and moves
 * pages vertically. Because the swap changes distance units, onLayout recomputes the ratio and
 * uses reflection to rescale three ViewPager fields from their first-seen values. A transformer
 * passed to setPageTransformer is stored and run inside the internal one instead of replacing it.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/*
Dynamically Resize distances by using the aspect ratio
 */

class ReflectiveViewPager extends ViewPager {

    /**
     * Starts at 1, so a square view never rescales and the first non-square layout does.
     */
    private float aspectRatio = 1;
    /**
     * Original field values keyed by field name, so each rescale multiplies the original instead
     * of compounding. Example: mTouchSlop 16 becomes 8 at ratio 0.5 and then 9 at ratio 0.6 (16 ×
     * 0.6 = 9.6 truncated), not 4.
     */
    private Map<String, Integer> fieldValues = new HashMap<String, Integer>();
    private ViewPager.PageTransformer transformer;


    public ReflectiveViewPager(Context context)
    {
        super(context);
        init();
    }

    public ReflectiveViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init() {
        // Calls super directly, because this class's own setPageTransformer only stores the
        // transformer.
        super.setPageTransformer(true, pageTransformer);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) throws IllegalArgumentException
    {
        // scaleEvent changes the event in place, and applying it twice restores the original, so
        // later handlers see unchanged coordinates. Example at ratio 0.5: (100, 400) becomes (200,
        // 200) for the pager, then goes back to (100, 400).
        boolean result = super.onTouchEvent(scaleEvent(ev));
        scaleEvent(ev);
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) throws IllegalArgumentException
    {
        boolean result = super.onInterceptTouchEvent(scaleEvent(ev));
        scaleEvent(ev);
        return result;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        int height = getHeight();

        // Handle divide by zero
        if (height == 0) {
            return;
        }

        // Example: a 1080 × 1920 view gives 0.5625; only a change from the stored ratio triggers
        // rescaling.
        float aspectRatio = (float) width / (float) height;

        if (aspectRatio != this.aspectRatio) {
            Logger.verbose("REFLECT", "Width of view: " + width);
            Logger.verbose("REFLECT", "Height of view: " + height);
            Logger.verbose("REFLECT", "Aspect Ratio changed: " + aspectRatio);

            setAspectRatio(aspectRatio);
        }
    }

    /**
     * Change the X and Y coordinate using the aspectRatio
     */
    private MotionEvent scaleEvent(MotionEvent event) {
        // Change Y and X for the touch events
        event.setLocation(event.getY() * aspectRatio, event.getX() / aspectRatio);
        return event;
    }

    /**
     * Uses reflection to scale a particular field by magnitude aspectRatio
     */
    private void scaleField(String fieldName) throws NoSuchFieldException, IllegalAccessException {

        // Looked up on ViewPager.class because the fields are private to ViewPager, not to this
        // subclass.
        Field field = ViewPager.class.getDeclaredField(fieldName);
        field.setAccessible(true);

        // Only cache the original values
        if (!fieldValues.containsKey(fieldName)) {
            fieldValues.put(fieldName, field.getInt(this));
        }

        Logger.verbose("REFLECT", fieldName + " Before: " + fieldValues.get(fieldName));
        // The product is truncated by the int cast.
        field.setInt(this, (int)(fieldValues.get(fieldName) * aspectRatio));
        Logger.verbose("REFLECT", fieldName + " After: " + field.getInt(this));
        field.setAccessible(false);
    }

    /**
     * Scales fields for the ViewPager
     */
    private void scaleFields() {

        // A missing or inaccessible field ends the loop, so the names after it keep their previous
        // values.
        try {

            String[] names = {
                "mMinimumVelocity",
                "mFlingDistance",
                "mTouchSlop"
            };
            for (String name : names) {
                scaleField(name);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the aspectRatio
     */
    private void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        scaleFields();
    }

    /**
     * Example with a 1080 × 1920 page at position 1: translationX -1080 cancels the horizontal
     * offset and translationY 1920 places the page one height below. Translations from the user
     * transformer are added only when it actually changed them. Pages beyond two positions away
     * are left as they are.
     */
    private final ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        public void transformPage(View view, float position) {
            float transX = 0, transY = 0;
            if (transformer != null) {
                float existingX = view.getTranslationX();
                float existingY = view.getTranslationY();
                transformer.transformPage(view, position);
                float newX = view.getTranslationX();
                float newY = view.getTranslationY();
                if (existingX != newX) {
                    transX = newX;
                }
                if (existingY != newY) {
                    transY = newY;
                }
            }
            if (Math.abs(position) <= 2) {
                final int w = view.getWidth();
                final int h = view.getHeight();

                view.setTranslationX(-position * w + transX);
                view.setTranslationY(position * h + transY);
            }
        }
    };
}
