/*
 * Builds a two-page vertical pager for the lock screen. Page 0 is a FrameLayout holding the
 * publisher content and the current campaign view, and page 1 is the feed library's view. The
 * constructor first initializes the feed library and copies the user id, birth year and gender
 * from the SDK profile into the feed's profile, and only then creates the views and the Feed
 * instance. Selecting page 1 opens the feed and reports the open state to an optional listener.
 * The feed's close event and resetViews both scroll back to page 0, and the three paging-extras
 * methods only log an error.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.feed.Feed;
import com.zenvitec.locker.LockerController;

/* package */ class FeedViewHelper implements LockerViewHelper {
    /**
     * Null means not yet probed; after the first call, every later call returns this cached value.
     */
    private static Boolean integrated;

    private VerticalViewPagerWrapper viewPager;
    private ViewGroup publisherView;
    private Feed feed;

    private Context context;
    private LockerController locker;

    private OnFeedStatusListener feedStatusListener;

    public static boolean isFeedIntegrated() {
        // Referencing Feed.class throws NoClassDefFoundError when the feed library is absent
        if (integrated == null) {
            try {
                // When this line completes, the comparison is always true, so false can only come
                // from the catch below.
                integrated = Feed.class != null;
            } catch (NoClassDefFoundError ex) {
                integrated = false;
            }
        }
        Logger.verbose("FeedViewHelper", "isFeedIntegrated " + integrated);
        return integrated;
    }

    public static void initFeed(Context context) {
        // This runs on every helper construction as well as on direct calls, so init and the
        // profile copy repeat each time.
        Feed.init(context, BuzzScreen.getInstance().getAppKey());
        Feed.setSdkVersion(Integer.toString(1800));

        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        com.zenvitec.feed.model.UserProfile feedProfile = Feed.getUserProfile();

        // Copies the values as they are at this moment; this method does not track later changes
        // to the SDK profile.
        feedProfile.setUserId(userProfile.getUserId());
        feedProfile.setBirthYear(userProfile.getBirthYear());
        feedProfile.setGender(userProfile.getGender());

    }

// methods for locker

    FeedViewHelper(Context context, LockerController locker) {
        this.context = context;

        this.locker = locker;

        // The feed library is initialized before initViews creates the Feed instance.
        initFeed(context);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        // Clearing all children also removes the campaign view that onCampaignChanged added, so it
        // reappears only on the next onCampaignChanged.
        publisherView.removeAllViews();
        publisherView.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        publisherView.removeAllViews();
        publisherView.addView(view, params);
    }

    @Override
    public View getRootView() {
        return viewPager;
    }

    @Override
    public View getPublisherRootView() {
        return publisherView;
    }

    @Override
    public View getVerticalSwipeTargetView() {
        return viewPager;
    }

    @Override
    public void resetViews() {
        // The animated move to page 0 triggers onPageSelected when the page actually changes, so
        // the listener hears open=false.
        viewPager.setCurrentItem(0, true);
        feed.resetView();
    }

    @Override
    public void onCampaignChanged() {
        // Drops the previous campaign view by its fixed id. Adding the new one at index 0 puts it
        // first in the FrameLayout's drawing order, beneath content added through setContentView.
        publisherView.removeView(publisherView.findViewById(R.id.bs_campaign_view));
        View view = locker.getCurrentView();
        view.setId(R.id.bs_campaign_view);
        publisherView.addView(view, 0);
    }

    @Override
    public void onBackPressed() {
        feed.onBackPressed();
    }

    @Override
    public void onPostCreate() {

    }

    private void initViews() {
        viewPager = new VerticalViewPagerWrapper(context);
        viewPager.setAdapter(new FeedPagerAdapter());

        // Replaces the pager's scroller by reflection so that page changes animate with
        // SlowScroller's fixed duration.
        viewPager.enableSlowScroller();

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 is the feed page. openFeed runs on each arrival there, while the
                // listener hears every selection, with false for page 0.
                boolean open = position == 1;
                if (open) {
                    feed.openFeed();
                }
                if (feedStatusListener != null) {
                    feedStatusListener.onFeedStatusChanged(open);
                }
            }
        });

        publisherView = new FrameLayout(context);

        feed = new Feed(context);
        // The feed's close event brings the pager back to the publisher page.
        feed.setFeedEventListener(new Feed.FeedEventListener() {
            public void onClose() {
                viewPager.setCurrentItem(0, true);
            }
        });

    }

    public interface OnFeedStatusListener {
        /**
         * Callback for feed status
         */
        void onFeedStatusChanged(boolean open);
    }

    public void setOnFeedStatusListener(OnFeedStatusListener listener) {
        feedStatusListener = listener;
    }

    @Override
    public void setPageIndicators(View topIndicator, View bottomIndicator) {
        // These three settings have no effect here; each call only writes an error log.
        Log.e("BaseLockerActivity", "[setPageIndicators] is valid only if using the Rolling feature");
    }

    @Override
    public void setOnScrollListener(BaseLockerActivity.OnScrollListener listener) {
        Log.e("BaseLockerActivity", "[setOnScrollListener] is valid only if using the Rolling feature");
    }

    @Override
    public void setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        Log.e("BaseLockerActivity", "[setPageTransformer] is valid only if using the Rolling feature");
    }

    /**
     * Has a fixed count of two pages. The page object is the view itself, which is why
     * isViewFromObject compares identity, and any position other than 1 maps to publisherView.
     */
    private class FeedPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object v = null;
            switch (position) {
                case 1:
                    v = feed.getFeedView();
                    break;
                case 0:
                default:
                    v = publisherView;
                    break;
            }
            // The view is attached directly to the pager container, and destroyItem detaches that
            // same object.
            container.addView((View) v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
