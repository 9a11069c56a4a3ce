/*
 * Builds a slide-to-act control: an inflated layout supplies the left indicator and a center
 * call-to-action, while a two-page ViewPager added on top carries the right indicator on its first
 * page and an empty second page. Styled attributes are read once in the constructor to set icons,
 * backgrounds, colors, text sizes and bottom margins. Dragging the first page toward the second
 * fades the right indicator, and a release past 40% is pushed through to the second page. Page
 * selection and return to idle are reported through OnPageStateChangeListener, while
 * OnSwipeListener is a separate hook reached only through onSwipeLeft and onSwipeRight.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.locker.DeviceUtils;

import java.util.WeakHashMap;

public class Slider extends RelativeLayout {

    /**
     * Created in setupPager, which every constructor reaches, so it is non-null once construction
     * has returned.
     */
    private ViewPagerWrapper pager;
    private SliderPagerAdapter pagerAdapter;
    /**
     * leftIndicator comes from the inflated layout; rightIndicator is built in code and later
     * placed inside the first pager page.
     */
    private SliderIndicator leftIndicator;
    private SliderIndicator rightIndicator;
    private ImageView actionIcon;
    private TextView actionName;
    private View actionLayout;

    private OnPageStateChangeListener onPageStateChangeListener;
    private OnSwipeListener onSwipeListener;

    /**
     * Mirrors the last state passed to onPageScrollStateChanged.
     */
    private int pagerScrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Fraction from onPageScrolled, read when the pager starts settling to decide whether to force
     * the second page.
     */
    private float scrollOffset;
    /**
     * Set by selectPage from onPageSelected; 0 is the page that holds the right indicator.
     */
    private int selectedPage = 0;

    private Drawable centerIcon;
    private int centerTextSize;
    private int centerMarginBottom;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
    }

    /**
     * Inflation must come first because every findViewById below and the layout-param casts rely
     * on the inflated children; setupPager runs last so the pager is appended after them.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_slider_v2, this);

        leftIndicator = (SliderLeftIndicatorView)findViewById(R.id.lock_slider_left);
        rightIndicator = new SliderRightIndicatorView(context);

        actionLayout = findViewById(R.id.action_layout);
        actionIcon = (ImageView)findViewById(R.id.action_icon);
        actionName = (TextView)findViewById(R.id.action_name);

        // With defStyleAttr 0, SliderDefaultStyle fills in any attribute the XML leaves out;
        // attributes absent from both fall back to the 0 defaults passed below.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.Slider_v2, 0, R.style.SliderDefaultStyle);

        // One bottom margin is shared by both indicators so they sit at the same height.
        int sliderMarginBottom = styledAttributes.getDimensionPixelOffset(R.styleable.Slider_v2_sl_margin_bottom, 0);
        ((RelativeLayout.LayoutParams) leftIndicator.getLayoutParams()
                ).setMargins(0, 0, 0, sliderMarginBottom);
        // The right indicator is not in the inflated layout, so it needs its own RelativeLayout
        // params, which suit the RelativeLayout page it is later added to.
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams (
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.setMargins(0, 0, 0, sliderMarginBottom);
        rightIndicator.setLayoutParams(rightParams);

        leftIndicator.setMainIcon(styledAttributes.getResourceId(R.styleable.Slider_v2_sl_left_icon, 0));
        leftIndicator.setSubIcon(styledAttributes.getResourceId(R.styleable.Slider_v2_sl_left_sub_icon, 0));
        leftIndicator.setBackground(styledAttributes.getResourceId(R.styleable.Slider_v2_sl_left_background, 0));
        TextView leftIndicatorTextView = leftIndicator.getTextView();
        // A missing color gives 0, which is fully transparent text.
        leftIndicatorTextView.setTextColor(styledAttributes.getColor(R.styleable.Slider_v2_sl_left_text_color, 0));

        rightIndicator.setMainIcon(styledAttributes.getResourceId(R.styleable.Slider_v2_sl_right_icon, 0));
        rightIndicator.setSubIcon(styledAttributes.getResourceId(R.styleable.Slider_v2_sl_right_sub_icon, 0));
        rightIndicator.setBackground(styledAttributes.getResourceId(R.styleable.Slider_v2_sl_right_background, 0));
        TextView rightIndicatorTextView = rightIndicator.getTextView();
        rightIndicatorTextView.setTextColor(styledAttributes.getColor(R.styleable.Slider_v2_sl_right_text_color, 0));

        // The size is already in pixels, so it is passed with COMPLEX_UNIT_PX to avoid being
        // scaled a second time by setTextSize.
        float sideTextSize = styledAttributes.getDimensionPixelSize(R.styleable.Slider_v2_sl_side_text_size, 0);
        leftIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sideTextSize);
        rightIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sideTextSize);

        centerIcon = styledAttributes.getDrawable(R.styleable.Slider_v2_sl_center_icon);
        actionIcon.setImageDrawable(centerIcon);
        centerTextSize = styledAttributes.getDimensionPixelSize(R.styleable.Slider_v2_sl_center_text_size, 0);
        actionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);

        centerMarginBottom = styledAttributes.getDimensionPixelOffset(R.styleable.Slider_v2_sl_center_view_margin_bottom, 0);
        ((RelativeLayout.LayoutParams) actionLayout.getLayoutParams()).setMargins(0, 0, 0, centerMarginBottom);

        // Recycled only after the last read; the TypedArray must not be used afterwards.
        styledAttributes.recycle();

        setupPager();
    }

    public int getPagerScrollState() {
        return pagerScrollState;
    }

    public void setTypeface(Typeface typeface) {
        leftIndicator.getTextView().setTypeface(typeface);
        rightIndicator.getTextView().setTypeface(typeface);
        actionName.setTypeface(typeface);
    }

    public void setOnPageListener(OnPageStateChangeListener onPageStateChangeListener) {
        this.onPageStateChangeListener = onPageStateChangeListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * Only moves back when a later page is selected, so calling it on the first page fires no page
     * change.
     */
    public void resetPager() {
        if (selectedPage > 0) {
            pager.setCurrentItem(0);
        }
    }

    public void setTouchEnabled(boolean enabled) {
        pager.setTouchEnabled(enabled);
    }

    public void setLeftText(String text) {
        leftIndicator.setText(text);
    }

    public void setRightText(String text) {
        rightIndicator.setText(text);
    }

    public void setLeftIcon(int iconResId) {
        leftIndicator.setMainIcon(iconResId);
    }

    public void setRightIcon(int iconResId) {
        rightIndicator.setMainIcon(iconResId);
    }

    /**
     * Applies the same bottom margin to both indicators by changing their existing params in
     * place.
     */
    public void setSliderMarginBottom(int marginBottom) {
        ((RelativeLayout.LayoutParams) leftIndicator.getLayoutParams()
                ).setMargins(0, 0, 0, marginBottom);
        ((RelativeLayout.LayoutParams) rightIndicator.getLayoutParams()
                ).setMargins(0, 0, 0, marginBottom);
    }

    public void setCenterMarginBottom(int marginBottom) {
        centerMarginBottom = marginBottom;
        ((RelativeLayout.LayoutParams) actionLayout.getLayoutParams()).setMargins(0, 0, 0, centerMarginBottom);
    }

    /**
     * Builds the pager, fades its pages by position, and adds it over the inflated children.
     */
    private void setupPager() {
        pager = new ViewPagerWrapper(this.getContext());
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Example: at position -0.2 the alpha is 1 - 0.56 = 0.44, and from about -0.357 on
                // it is clamped to 0, so the right indicator vanishes early in the drag; a page
                // entering from the right stays opaque.
                if (position <= -1.0f || position >= 1.0f) {
                    view.setAlpha(0.0f);
                } else if (position < 0) {
                    view.setAlpha(Math.max(0, 1.0f + position * 2.8f));
                } else {
                    view.setAlpha(1.0f);
                }
            }
        });
        pager.addOnPageChangeListener(pageChangeListener);

        pagerAdapter = new SliderPagerAdapter();
        // A negative right padding makes the ViewPager's client width 20dp larger than the view,
        // and with clipping to padding off each page can draw into that extra strip.
        pager.setClipToPadding(false);
        pager.setPadding(0, 0, -DeviceUtils.dpToPx(getContext(), 20.0f), 0);
        pager.setAdapter(pagerAdapter);

        ViewGroup.LayoutParams pagerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Index -1 appends the pager as the last child, so it draws above the inflated views and
        // gets touches before them.
        addView(pager, -1, pagerLayoutParams);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only stored here; onPageScrollStateChanged reads it when settling begins.
            scrollOffset = positionOffset;
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored before notifying so getPagerScrollState already returns the new state inside
            // the listener.
            pagerScrollState = state;

            // Idle follows a finished drag or settle whichever page it ends on, and is reported as
            // a release.
            if (pagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
                if (onPageStateChangeListener != null) {
                    onPageStateChangeListener.onReleased();
                }
            } else if (pagerScrollState == ViewPager.SCROLL_STATE_SETTLING &&
                    selectedPage == 0 && scrollOffset > 0.4f) {
                // Example: releasing the first page at offset 0.5 forces page 1, while at 0.3 the
                // pager's own settle decides. The call is posted so it runs after the current
                // state callback returns instead of inside it.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(1);
                    }
                });
            }
        }
    };

    /**
     * Records the page before notifying, so resetPager sees the new value even if the listener
     * calls it.
     */
    private void selectPage(int position) {
        selectedPage = position;

        if (onPageStateChangeListener != null) {
            onPageStateChangeListener.onSelected(position);
        }
    }

    /**
     * Requires setOnSwipeListener first; with no listener it throws instead of doing nothing.
     */
    public void onSwipeRight() {
        if (onSwipeListener == null) {
            throw new RuntimeException("[Slider] You must call slider.setOnSwipeListener() to use customized slider.");
        } else {
            onSwipeListener.onRight();
        }
    }

    public void onSwipeLeft() {
        if (onSwipeListener == null) {
            throw new RuntimeException("[Slider] You must call slider.setOnSwipeListener() to use customized slider.");
        } else {
            onSwipeListener.onLeft();
        }
    }

    /**
     * Null or empty text hides the whole center layout; requestLayout lets the visibility change
     * take effect in layout.
     */
    public void updateCallToAction(String callToAction) {
        actionName.setText(callToAction);
        actionLayout.setVisibility(TextUtils.isEmpty(callToAction) ? GONE : VISIBLE);
        actionLayout.requestLayout();
    }

    public interface OnSwipeListener {
        void onLeft();
        void onRight();
    }

    public interface OnPageStateChangeListener {
        void onSelected(int position);
        void onReleased();
    }

    /**
     * Two fixed pages; views are cached by position so destroyItem followed by instantiateItem
     * reuses the same container.
     */
    private class SliderPagerAdapter extends PagerAdapter {

        /**
         * Keys are the page positions 0 and 1.
         */
        WeakHashMap<Integer, View> views = new WeakHashMap<>();

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so identity
            // comparison matches a page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);

            if (view == null) {
                if (position == 0) {
                    RelativeLayout rightLayout = new RelativeLayout(container.getContext());
                    rightLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    // The right indicator can have only one parent, so the cached container is
                    // reused, and a rebuild takes the indicator out of the old one first.
                    rightLayout.addView(rightIndicator);
                    view = rightLayout;
                } else {
                    view = new RelativeLayout(container.getContext());
                }

                views.put(position, view);
            }

            // Added each time because destroyItem only detaches the view from the pager and leaves
            // it in the cache.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Detaching the right indicator before the cache is dropped lets the rebuilt first
            // page add it again without it still having a parent.
            if (views.get(0) != null) {
                ((ViewGroup) views.get(0)).removeView(rightIndicator);
            }
            views.clear();

            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild both pages after
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }
}
