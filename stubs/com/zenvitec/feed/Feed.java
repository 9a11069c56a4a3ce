package com.zenvitec.feed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.feed.model.UserProfile;

/**
 * Stand-in for the maker's content feed module, which is not available to this build: an empty
 * feed page. The lock-screen SDK keeps the feed off (BuzzScreen.isFeedEnabled), so it is not shown.
 */
public class Feed {

    public interface FeedEventListener {
        void onClose();
    }

    private static UserProfile userProfile = new UserProfile();

    private final View feedView;
    private FeedEventListener listener;

    public static void init(Context context, String appKey) {
    }

    public static void setSdkVersion(String sdkVersion) {
    }

    public static UserProfile getUserProfile() {
        return userProfile;
    }

    public Feed(Context context) {
        feedView = new FrameLayout(context);
    }

    public void setFeedEventListener(FeedEventListener listener) {
        this.listener = listener;
    }

    public View getFeedView() {
        return feedView;
    }

    public void openFeed() {
    }

    public void resetView() {
    }

    /** Back on the feed page closes the feed. */
    public void onBackPressed() {
        if (listener != null) {
            listener.onClose();
        }
    }
}
