/*
 * Adds swipe-to-dismiss on top of BaseLockerActivity. A SlidingLayout is attached to the activity,
 * and a Slider is added to the publisher's root unless a custom one is set. In feed mode, sliding
 * is disabled while the feed is open, and both are wired up in onPostCreate after the base class
 * has set up its views. A drag-state listener picks which view gets the rest of a gesture, and
 * dispatchTouchEvent sends events straight to that view until it stops consuming them or the
 * gesture ends.
 */
package com.zenvitec.buzzscreen.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.widget.v2.Slider;
import com.zenvitec.buzzscreen.sdk.widget.v2.SlidingLayout;
import com.zenvitec.buzzscreen.sdk.widget.v2.ViewDragHelper;
import com.zenvitec.locker.DeviceUtils;
import com.zenvitec.locker.LockerManager;

public abstract class BaseLockerSlidingActivity extends BaseLockerActivity {

    private SlidingLayout slidingLayout;
    private Slider slider;
    private View activeTouchView;
    /**
     * Read in onPostCreate, so setCustomSlider must be called before then; a custom slider is not
     * added to any layout here and does not get the feed-mode bottom margin set in onCreate.
     */
    private boolean customSliderSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setBackgroundDrawable(null);
        } else {
            getWindow().getDecorView().setBackground(null);
        }

        slider = new Slider(this);

        slidingLayout = (SlidingLayout) LayoutInflater.from(this).inflate(R.layout.layout_sliding, null);
        // Toggle swipe-to-finish with the feed status
        if (viewHelper instanceof FeedViewHelper) {
            FeedViewHelper feedViewHelper = (FeedViewHelper) viewHelper;
            feedViewHelper.setOnFeedStatusListener(new FeedViewHelper.OnFeedStatusListener() {
                @Override
                public void onFeedStatusChanged(boolean open) {
                    slidingLayout.setTouchEnabled(!open);
                }
            });

            slider.setCenterMarginBottom(DeviceUtils.dpToPx(this, 60.0F));
        }

        LockerManager.getInstance().setAutoRestart(false);
    }

    protected void setCustomSlider(Slider slider) {
        this.customSliderSet = true;
        this.slider = slider;
    }

    protected Slider getSlider() {
        return slider;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after super.onPostCreate, which has already run the helper's onPostCreate and the
        // consent request.
        slidingLayout.attachToActivity(this);

        setupSlider();

        setupSlidingLayout();
    }

    private void setupSlider() {
        if (!customSliderSet) {
            ((ViewGroup) viewHelper.getPublisherRootView()).addView(slider);
        }
        slider.setOnPageListener(new Slider.OnPageStateChangeListener() {
            @Override
            public void onSelected(int position) {
                // Page 0 keeps the sliding layout active; any other page blocks it and reports a
                // left swipe to the slider.
                if (position == 0) {
                    slidingLayout.setTouchEnabled(true);
                } else {
                    slidingLayout.setTouchEnabled(false);
                    slider.onSwipeLeft();
                }
            }

            @Override
            public void onReleased() {
                resetTouchTarget();
            }
        });
    }

    private void setupSlidingLayout() {
        slidingLayout.setEventListener(new SlidingLayout.EventListener() {
            @Override
            public void onFinish() {
                // Finishing by sliding is reported to the slider as a right swipe.
                slider.onSwipeRight();
            }

            @Override
            public void onScrollToFinish() {

            }
        });

        slidingLayout.setDragStateChangeListener(new SlidingLayout.DragStateChangeListener() {
            @Override
            public void onChanged(int prevState, int state) {
                switch (state) {
                    // A leftward drag routes touches to the slider pager, and a vertical one routes
                    // them to the vertical swipe target.
                    case ViewDragHelper.STATE_DRAGGING_LEFT:
                        slider.setTouchEnabled(true);
                        activeTouchView = slider.getPager();
                        break;
                    case ViewDragHelper.STATE_DRAGGING_VERTICAL:
                        activeTouchView = viewHelper.getVerticalSwipeTargetView();
                        break;
                    default:
                        resetTouchTarget();
                        break;
                }
            }
        });
    }

    /**
     * Also the default for every drag state other than left and vertical, and used when the slider
     * is released.
     */
    private void resetTouchTarget() {
        slider.setTouchEnabled(false);
        activeTouchView = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        try {
            // While a target is set, events skip normal dispatch and go straight to its
            // onTouchEvent; the target is dropped once it refuses an event or the gesture ends
            // with UP or CANCEL, so the next gesture dispatches normally.
            if (activeTouchView != null) {
                boolean consumed = activeTouchView.onTouchEvent(event);
                if (!consumed || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    activeTouchView = null;
                }
                return consumed;
            } else {
                return super.dispatchTouchEvent(event);
            }
        } catch (Exception e) {
            // Any exception during dispatch is swallowed and the event is reported as consumed.
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The pager position is reset when leaving the foreground and again after back is handled.
        slider.resetPager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        slider.resetPager();
    }
}
