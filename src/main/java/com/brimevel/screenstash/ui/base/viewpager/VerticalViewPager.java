package com.brimevel.screenstash.ui.base.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * VerticalViewPager views swipe from top to bottom.
 */
public class VerticalViewPager extends ViewPager {

  /**
   * Constructor for {@link VerticalViewPager}.
   */
  public VerticalViewPager(Context context) {
    super(context);
    init();
  }

  /**
   * Constructor for {@link VerticalViewPager}.
   */
  public VerticalViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Initializes the PageTransformer. Sets the overscroll mode to never to avoid glow around pages.
   */
  private void init() {
    // The majority of the magic happens here
    setPageTransformer(true, new VerticalPageTransformer());
    // The easiest way to get rid of the overscroll drawing that happens on the left and right
    setOverScrollMode(OVER_SCROLL_NEVER);
  }

  /**
   * Swaps the x and y coordinates of the {@link MotionEvent}, scaled to the view's size.
   *
   * @param event
   * @return swapped {@link MotionEvent}
   */
  private MotionEvent swapXY(MotionEvent event) {
    // Maps each coordinate proportionally across axes, so a touch at 25% of the height becomes 25%
    // of the width; a 1080x1920 view turns y=480 into x=270.
    float width = getWidth();
    float height = getHeight();
    float newX = (event.getY() / height) * width;
    float newY = (event.getX() / width) * height;
    // The event is modified in place and the same object is returned, so callers that pass it on
    // must swap it back themselves.
    event.setLocation(newX, newY);
    return event;
  }

  /**
   * Passes the {@link #swapXY(MotionEvent)} event to super's implementation, then swaps it back.
   *
   * @param ev {@link MotionEvent}
   * @return true if {@link MotionEvent} {@code ev} is intercepted
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
    // Swapping again restores the original coordinates because the mapping is its own inverse.
    swapXY(ev); // return touch coordinates to original reference frame for any child views
    return intercepted;
  }

  /**
   * Run {@link #swapXY(MotionEvent)} on {@code ev}, then run super's implementation.
   *
   * @param ev {@link MotionEvent}
   * @return true if {@link MotionEvent} {@code ev} is handled
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // No swap back here, since this event is consumed by the pager and not forwarded to children.
    return super.onTouchEvent(swapXY(ev));
  }

  /**
   * Transform page and scroll.
   */
  private class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
      if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        view.setAlpha(0);

      } else if (position <= 1) { // [-1,1]
        // Pages within one page of the center stay visible while they slide in from above or
        // below.
        view.setAlpha(1);

        // Counteract the default scroll
        view.setTranslationX(view.getWidth() * -position);

        // Set Y position to swipe in from top
        float yPosition = position * view.getHeight();
        // A page at position 1 sits one full height below, and at -1 one full height above.
        view.setTranslationY(yPosition);

      } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        view.setAlpha(0);
      }
    }
  }
}
