/*
 * Lets the user drag an activity's whole content to the right to close it. attachToActivity moves
 * the decor view's first child into this layout and hands it to a ViewDragHelper, whose
 * DragCallback clamps the drag, records the offset and finishes the activity once the content has
 * slid fully out. Touch events go to the helper, computeScroll drives the settle animation,
 * onLayout keeps the content at the current offset, and a shadow is painted along the content's
 * left edge while a drag or settle is in progress. attachToActivity must run before touches,
 * drawing or listener setup, since all of them use the helper it creates.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.R;

public class SlidingLayout extends FrameLayout {

    private View contentView;
    private ViewDragHelper dragHelper;
    /**
     * Drag distance as a fraction of content width plus shadow width; 1 or more means the content
     * is fully out.
     */
    private float scrollPercent;
    /**
     * Fraction of that distance past which a release with no horizontal velocity completes the
     * slide.
     */
    private float scrollThreshold = 0.3f;
    private boolean inLayout;
    private EventListener eventListener;
    private Activity activity;
    private boolean touchEnabled = true;

    private Drawable shadowDrawable;
    /**
     * Last left position from the drag callback, reapplied in onLayout.
     */
    private int dragOffset;

    /**
     * Reused on every shadow draw to avoid allocating during the draw pass.
     */
    private Rect hitRect = new Rect();


    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only the left shadow attribute is read; when it is absent the shadow drawable stays
        // null.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SlidingLayout, 0, 0);

        int shadowLeft = styledAttributes.getResourceId(R.styleable.SlidingLayout_shadow_left, 0);
        styledAttributes.recycle();
        if (shadowLeft != 0) {
            shadowDrawable = ContextCompat.getDrawable(context, shadowLeft);
        } else {
            shadowDrawable = null;
        }
    }

    public ViewDragHelper getViewDragHelper() {
        return dragHelper;
    }

    public interface DragStateChangeListener {
        void onChanged(int oldState, int newState);
    }

    public interface EventListener {
        void onFinish();
        void onScrollToFinish();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Forwards to the helper, which exists only after attachToActivity, so this must be called
     * afterwards.
     */
    public void setDragStateChangeListener(DragStateChangeListener dragStateChangeListener) {
        dragHelper.setDragStateChangeListener(dragStateChangeListener);
    }

    private void setContentView(View view) {
        this.contentView = view;
        dragHelper = new ViewDragHelper(this, contentView, new DragCallback());
    }

    /**
     * The window background is copied onto the moved content so it stays opaque while sliding away
     * from the decor behind it. The content is removed from the decor before being added here
     * because a view can have only one parent, and this layout then takes its place in the decor.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With touch disabled neither interception nor handling happens, so events go on to the
        // children.
        if (!touchEnabled) {
            return false;
        }

        // An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting,
        // leaving the event to the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        // The touch delegate sees the event first, but the helper still processes it and true is
        // returned so this layout keeps receiving the rest of the gesture.
        final TouchDelegate touchDelegate = getTouchDelegate();
        if (touchDelegate != null) {
            touchDelegate.onTouchEvent(event);
        }

        dragHelper.processTouchEvent(event);

        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean drawContent = super.drawChild(canvas, child, drawingTime);

        // a drag state other than idle means the content is being dragged or settling
        if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            drawShadow(canvas, child);
        }

        return drawContent;
    }

    @Override
    public void computeScroll() {
        // While the helper reports more settling to do, another frame is requested, which calls
        // computeScroll again until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void drawShadow(Canvas canvas, View child) {
        Rect hitRect = this.hitRect;
        child.getHitRect(hitRect);

        // The shadow sits just left of the child, as wide as its intrinsic width and as tall as
        // the child, so it follows the child's left edge as it moves.
        shadowDrawable.setBounds(
                hitRect.left - shadowDrawable.getIntrinsicWidth(),
                hitRect.top,
                hitRect.left,
                hitRect.bottom);

        shadowDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the content view is placed, at dragOffset instead of 0, so a layout pass during or
        // after a drag does not snap the content back.
        inLayout = true;
        if (contentView != null) {
            contentView.layout(
                    dragOffset,
                    0,
                    dragOffset + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        }
        inLayout = false;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewReleased(View releasedChild, float xvel) {
            final int childWidth = releasedChild.getWidth();

            Log.d("SlidingLayout", String.format("onViewReleased xvel:%f, mScrollPercent:%f", xvel, scrollPercent));

            // Because && binds tighter, this is a rightward fling, or a release at rest past the
            // threshold; any leftward velocity returns to 0. Example: width 1080 and shadow 20
            // give a range of 1100, so a still release at left 400 (0.36) completes, while one at
            // 300 (about 0.27) springs back.
            if (xvel > 0 || xvel == 0 && scrollPercent > scrollThreshold) {
                // The target lies beyond width plus shadow, so when the content reaches it
                // scrollPercent goes to 1 or more and onViewPositionChanged finishes the activity.
                dragHelper.settleCapturedViewAt(childWidth + shadowDrawable.getIntrinsicWidth() + 10);
                if (eventListener != null) {
                    eventListener.onScrollToFinish();
                }
            } else {
                dragHelper.settleCapturedViewAt(0);
            }

            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its resting place and one full width to the right;
            // leftward drags stop at 0.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int dx) {
            super.onViewPositionChanged(changedView, left, dx);

            // Example: left 550 with width 1080 and shadow 20 gives 550 / 1100 = 0.5.
            scrollPercent = Math.abs((float) left / (contentView.getWidth() + shadowDrawable.getIntrinsicWidth()));
            dragOffset = left;

            // Redraws so the shadow and the content offset follow the drag.
            invalidate();

            // The isFinishing check limits finish and onFinish to a single call while later
            // position changes keep arriving.
            if (scrollPercent >= 1 && !activity.isFinishing()) {
                activity.finish();
                if (eventListener != null) {
                    eventListener.onFinish();
                }
            }
        }
    }

    /**
     * Read by both touch methods; false makes the layout ignore touches, while computeScroll still
     * runs a settle already in progress.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
