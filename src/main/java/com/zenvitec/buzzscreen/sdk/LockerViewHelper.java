/*
 * Contract between a locker screen and the view layout it hosts. Content and campaign views go
 * into a publisher container, the root and vertical-swipe target views are exposed, and reset,
 * back and post-create events are forwarded. FeedViewHelper is one implementation.
 */
package com.zenvitec.buzzscreen.sdk;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public interface LockerViewHelper {

    void setContentView(View view);
    void setContentView(View view, ViewGroup.LayoutParams params);

    View getRootView();
    View getPublisherRootView();
    View getVerticalSwipeTargetView();

    void resetViews();
    void onCampaignChanged();
    void onBackPressed();
    void onPostCreate();

    void setPageIndicators(View indicatorTop, View indicatorBottom);

    void setOnScrollListener(BaseLockerActivity.OnScrollListener onScrollListener);

    void setPageTransformer(ViewPager.PageTransformer pageTransformer);
}
