/*
 * Builds a locker layout: a FrameLayout container holds the publisher's content plus a vertical
 * pager whose adapter comes from LockerController. Page selection is passed to the controller. On
 * touch down, the top and bottom indicators are shown when previous or next pages exist. They are
 * hidden when a touch ends without scrolling or when scrolling settles, and each of these events
 * also goes to an optional scroll listener. The pager exists only after onPostCreate, so the
 * methods that use it check for null first.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.locker.LockerController;

class ViewPagerLockerHelper implements LockerViewHelper {

    private Context context;
    private LockerController lockerController;
    private ViewGroup container;
    private VerticalViewPagerWrapper pager;
    private BaseLockerActivity.OnScrollListener scrollListener;
    /**
     * The last scroll state seen; onTouchUp uses it to tell whether the pager is still moving when
     * the finger lifts.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private View topIndicator;
    private View bottomIndicator;

    private ViewPager.PageTransformer transformer;

    public ViewPagerLockerHelper(Context context, LockerController lockerController) {
        this.context = context;
        this.lockerController = lockerController;
        container = new FrameLayout(context);
    }

    /**
     * Removes every child of the container, which includes the pager once setupPager has added it.
     */
    @Override
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        container.removeAllViews();
        container.addView(view, layoutParams);
    }

    @Override
    public View getRootView() {
        return container;
    }

    @Override
    public View getPublisherRootView() {
        return container;
    }

    @Override
    public void onPostCreate() {
        setupPager();
    }

    @Override
    public View getVerticalSwipeTargetView() {
        return pager;
    }

    /**
     * Posted to the pager, so the jump to the first page runs later on the UI thread rather than
     * during the caller.
     */
    @Override
    public void resetViews() {
        if (pager != null) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(0);
                }
            });
        }
    }

    @Override
    public void onCampaignChanged() {
        if (pager != null) {
            // The adapter is always set by setupPager whenever pager is non-null.
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The container is shared with setContentView, and the pager goes in at index 0 so the content
     * views draw on top of it. The transformer applied here is whatever setPageTransformer stored
     * before onPostCreate, possibly null.
     */
    private void setupPager() {
        pager = new VerticalViewPagerWrapper(context);
        pager.setId(R.id.bs_pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                lockerController.selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // onSettled runs before scrollState is updated, so listeners see the previous
                // state still stored.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    onSettled();
                }
                scrollState = state;
            }
        });
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onTouchUp();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown();
                        break;
                }
                // Returning false leaves the touch for the pager to handle normally.
                return false;
            }
        });
        pager.setPageTransformer(true, transformer);
        pager.setAdapter(lockerController.createAdapter());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        container.addView(pager, 0, layoutParams);
    }

    private void onTouchDown() {
        if (lockerController.hasPrevious()) {
            setTopIndicatorVisible(true);
        }
        if (lockerController.hasNext()) {
            setBottomIndicatorVisible(true);
        }
        if (scrollListener != null) {
            scrollListener.onTouchDown();
        }
    }

    private void onTouchUp() {
        // Example: after a fling the state is dragging or settling, so the indicators stay visible
        // until onSettled hides them, and the listener gets true.
        boolean isScrolling = scrollState != ViewPager.SCROLL_STATE_IDLE;
        if (!isScrolling) {
            setTopIndicatorVisible(false);
            setBottomIndicatorVisible(false);
        }
        if (scrollListener != null) {
            scrollListener.onTouchUp(isScrolling);
        }
    }

    private void onSettled() {
        setTopIndicatorVisible(false);
        setBottomIndicatorVisible(false);
        if (scrollListener != null) {
            scrollListener.onSettled();
        }
    }

    /**
     * Indicators are optional, so both setters do nothing until setPageIndicators has supplied
     * views.
     */
    private void setTopIndicatorVisible(boolean visible) {
        if (topIndicator == null) {
            return;
        }
        if (visible) {
            topIndicator.setVisibility(View.VISIBLE);
        } else {
            topIndicator.setVisibility(View.GONE);
        }
    }

    private void setBottomIndicatorVisible(boolean visible) {
        if (bottomIndicator == null) {
            return;
        }
        if (visible) {
            bottomIndicator.setVisibility(View.VISIBLE);
        } else {
            bottomIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPageIndicators(View topIndicator, View bottomIndicator) {
        // Both views are dereferenced at once, so neither may be null; they start hidden until a
        // touch shows them.
        this.topIndicator = topIndicator;
        this.bottomIndicator = bottomIndicator;
        topIndicator.setVisibility(View.GONE);
        bottomIndicator.setVisibility(View.GONE);
    }

    @Override
    public void setOnScrollListener(BaseLockerActivity.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        // Stored for setupPager and also applied at once if the pager already exists.
        this.transformer = transformer;
        if (pager != null) {
            pager.setPageTransformer(true, transformer);
        }
    }

    @Override
    public void onBackPressed() {

    }
}
