/*
 * Base activity for lock screens that hands campaign paging, tracking and consent to a
 * LockerController and wraps the publisher's layout in a view helper. onCreate reads the feed flag
 * once and builds the controller with an event listener that forwards list, campaign, impression
 * and click events. It then picks a FeedViewHelper or a ViewPagerLockerHelper, and setContentView
 * and findViewById go through that helper, so the publisher's views sit inside the helper's root.
 * Subclasses receive clock ticks and current-campaign changes through the two abstract methods and
 * trigger unlock or landing, whose point results go to the BuzzScreen point listener.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvitec.locker.BaseCampaign;
import com.zenvitec.locker.DeviceUtils;
import com.zenvitec.locker.LockerController;
import com.zenvitec.locker.LockerManager;

import java.util.Calendar;

public abstract class BaseLockerActivity extends android.support.v4.app.FragmentActivity {
    private static final String TAG = "BaseLockerActivity";


    protected interface OnTrackingListener {
        void onImpression(Campaign campaign);
        void onClick(Campaign campaign);
    }

    private LockerController lockerController;

    private LockerClock clock = new LockerClock();
    /**
     * Set while a consent request is pending, so onPostCreate and onResume, which both call
     * requestConsent on launch, do not open a second one.
     */
    private boolean consentInProgress;
    private CampaignMenuController contextMenu;
    private BuzzScreen.OnActivationListener activationListener;
    private BuzzScreen.OnPointListener pointListener;
    private OnTrackingListener trackingListener;
    /**
     * Fixed at onCreate and used to pick the view helper and pool filter, so a later change of the
     * feed setting needs the activity to be relaunched, as requestConsent does.
     */
    private boolean useFeed;
    LockerViewHelper viewHelper;

    protected interface OnScrollListener {
        void onTouchDown();
        void onTouchUp(boolean scrolling);
        // When page is settled
        void onSettled();
    }

    @Deprecated
    protected interface LandingResponseListener {
        void onStart();
        void onSuccess();
        void onFailure(int errorCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before initLocker, which passes it to setPoolFilter.
        useFeed = BuzzScreen.getInstance().isFeedEnabled();
        initLocker();
        lockerController.setupWindow();
        super.onCreate(savedInstanceState);
        lockerController.registerReceivers();

        clock.setOnTimeChangeListener(new LockerClock.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(Calendar nowDate) {
                onTimeUpdated(nowDate);
            }
        });

        // Captured once here; a point listener registered later is not seen by unlock or landing
        // in this instance.
        pointListener = BuzzScreen.getInstance().getPointListener();
        contextMenu = new CampaignMenuController(this, lockerController);

        activationListener = new BuzzScreen.OnActivationListener() {
            @Override
            public void onActivated() {

            }

            @Override
            public void onDeactivated() {
                // Closes this locker when BuzzScreen is deactivated; the listener is unregistered
                // in onDestroy.
                finish();
            }
        };
        BuzzScreen.getInstance().registerOnActivationListener(activationListener);


        // Created after the controller because both helpers take it as an argument.
        if (useFeed) {
            viewHelper = new FeedViewHelper(this, lockerController);
        } else {
            viewHelper = new ViewPagerLockerHelper(this, lockerController);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        viewHelper.onPostCreate();

        requestConsent();
    }


    private void initLocker() {
        lockerController = new LockerController(this, new LockerController.LockerEventListener() {
            @Override
            public void onCampaignListChanged(boolean emptyToFilled) {
                // Every list change refreshes the helper, and a change from empty to non-empty
                // also resets its views.
                viewHelper.onCampaignChanged();

                if (emptyToFilled) {
                    viewHelper.resetViews();
                }
            }

            @Override
            public void onCurrentCampaignChanged(BaseCampaign campaign) {
                onCurrentCampaignUpdated((Campaign) campaign);
            }

            @Override
            public void onImpression(BaseCampaign campaign) {
                Log.i(TAG, String.format("onImpression %s", campaign.getName()));

                Campaign sdkCampaign = (Campaign) campaign;
                if (sdkCampaign.isExternal()) {

                    // Today's count is incremented first, so the limit check below compares
                    // against a count that includes this impression.
                    BuzzScreen.getInstance().externalCounter.incrementExternalImpressionCount();
                    // Two counters move: the overall external total and a per-campaign count keyed
                    // by the external ID, which is an empty string for a campaign that never had
                    // one set.
                    BuzzScreen.getInstance().externalCounter.increment(sdkCampaign.getExternalId());



                    // Special management rule for external campaigns
                    if (BuzzScreen.getInstance().externalCounter.getExternalImpressionCount() >= BuzzScreen.getInstance().externalCounter.getMaxImpressions()) {
                        Log.i(TAG, String.format("External Campaign Impression Limit(%d/%d)",
                                BuzzScreen.getInstance().externalCounter.getExternalImpressionCount(),
                                BuzzScreen.getInstance().externalCounter.getMaxImpressions()));

                        // With a maximum of 10, the tenth external impression brings the count to
                        // 10, meeting the limit, so this campaign is passed to updateCampaignById.
                        LockerManager.getInstance().updateCampaignById(sdkCampaign.getId());
                    }
                }

                if (trackingListener != null) {
                    trackingListener.onImpression(sdkCampaign);
                }
            }

            @Override
            public void onClick(BaseCampaign campaign) {
                Log.i(TAG, String.format("onClick %s", campaign.getName()));

                Campaign sdkCampaign = (Campaign) campaign;
                if (sdkCampaign.isExternal()) {
                    // External campaigns are updated after every click, with no count check as
                    // impressions have.
                    LockerManager.getInstance().updateCampaignById(sdkCampaign.getId());
                }

                if (trackingListener != null) {
                    trackingListener.onClick(sdkCampaign);
                }
            }
        });

        lockerController.setPoolFilter(useFeed);
    }

    @Override
    protected void onStart() {
        super.onStart();

        lockerController.refreshIfEmpty();
    }

    @Override
    public void setContentView(View view) {
        // The publisher's view is placed inside the helper, and the helper's root becomes the
        // activity's real content view.
        viewHelper.setContentView(view);
        super.setContentView(viewHelper.getRootView());
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        viewHelper.setContentView(view);
        super.setContentView(viewHelper.getRootView());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        viewHelper.setContentView(view, params);
        super.setContentView(viewHelper.getRootView());
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Lookups search only the publisher's root, so views the helper adds around it are not
        // found here.
        return viewHelper.getPublisherRootView().findViewById(id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        lockerController.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clock ticks, which reach onTimeUpdated, run only between onResume and onPause.
        clock.start();
        lockerController.onResume();

        // Called again on each resume so that a request which ended in a network error is retried.
        requestConsent();
    }

    @Override
    protected void onPause() {
        lockerController.onPause();
        clock.stop();
        // Open campaign menus are closed whenever the locker leaves the foreground.
        contextMenu.dismissAll();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        lockerController.onDestroy();

        if (activationListener != null) {
            BuzzScreen.getInstance().unregisterOnActivationListener(activationListener);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the view helper alone decides what the back key does.
        viewHelper.onBackPressed();
    }

    /**
     * Called with the clock's current time on each tick while resumed.
     */
    protected abstract void onTimeUpdated(Calendar date);
    protected abstract void onCurrentCampaignUpdated(Campaign campaign);


    private void requestConsent() {
        if (!consentInProgress && PrivacyPolicyHelper.isConsentNeeded()) {
            consentInProgress = true;
            PrivacyPolicyHelper.requestConsent(this, BuzzScreen.getInstance().isConsentRequired(), new PrivacyPolicyHelper.ConsentListener() {
                @Override
                public void onResult(PrivacyPolicyHelper.ConsentResult result) {
                    // Cleared before the result is handled, so any outcome, including a network
                    // error, allows a new request on the next resume.
                    consentInProgress = false;
                    switch (result) {
                        case CONSENT:
                        case DISPENSABLE:
                            // Enable campaigns
                            enableCampaigns(true);
                            BuzzScreen.getInstance().refreshCampaigns();

                            boolean feedEnabled = BuzzScreen.getInstance().isFeedEnabled();
                            // useFeed was fixed at onCreate; when consent changes the feed
                            // setting, the locker is finished and shown again so the new layout
                            // and pool filter apply.
                            if (feedEnabled != useFeed) {
                                // Relaunch activities
                                finish();

                                BuzzScreen.getInstance().showLockScreen();
                            }

                            break;
                        case DISSENT:
                            // Without consent the locker stays only if unlocking is enabled, with
                            // campaigns disabled; otherwise BuzzScreen is deactivated.
                            if (BuzzScreen.getInstance().isUnlockEnabled()) {
                                enableCampaigns(false);
                                lockerController.reload();
                            } else {
                                // Turn off BuzzScreen
                                BuzzScreen.getInstance().deactivate();
                            }
                            break;
                        case NETWORK_ERROR:
                            Toast.makeText(BaseLockerActivity.this, R.string.bs_network_error_retry, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        }
    }

    protected void showLockerContextMenu() {
        contextMenu.showMenu(!useFeed);
    }

    protected boolean hasNextPage() {
        return lockerController.hasNext();
    }

    protected boolean hasPreviousPage() {
        return lockerController.hasPrevious();
    }

    /**
     * Switching the pool off is how the DISSENT case hides campaigns while the locker stays
     * usable.
     */
    protected void enableCampaigns(boolean enabled) {
        lockerController.setPoolEnabled(enabled);
    }

    private void ensureUserProfile() {
        int deviceId = BuzzScreen.getInstance().getUserProfile().getDeviceId();
        // A device ID of 0 triggers a profile request whose result is ignored; the caller does not
        // wait for it.
        if (deviceId == 0) {
            BuzzScreen.getInstance().requestUserProfile(new BuzzScreenApi.ApiCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    protected void unlock() {
        ensureUserProfile();
        if (pointListener != null) {
            // With a point listener, the earned points or an error are reported as UNLOCK; without
            // one the controller unlocks with no callback.
            lockerController.unlockWithCallback(new LockerController.LandingCallback() {
                @Override
                public void onReceived(int points) {
                    pointListener.onSuccess(BuzzScreen.PointType.UNLOCK, points);
                }

                @Override
                public void onError() {
                    pointListener.onFail(BuzzScreen.PointType.UNLOCK);
                }
            });
        } else {
            lockerController.unlock();
        }
    }

    @Deprecated
    protected void landing(boolean unlockAfter, final LandingResponseListener listener) {
        ensureUserProfile();
        // onSuccess follows right after landCampaign is called, not after any landing result; with
        // no network, onFailure receives 999 and nothing lands.
        if (listener != null) {
            listener.onStart();
        }

        if (DeviceUtils.isNetworkConnected(this)) {
            lockerController.landCampaign(false);
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(999);
            }
        }
    }

    @Deprecated
    protected void landing(boolean unlockAfter) {
        // The flag is ignored; this simply delegates to landing().
        landing();
    }

    protected void landing() {
        ensureUserProfile();
        if (pointListener != null) {
            // Same pattern as unlock, with results reported as LANDING.
            lockerController.landCampaignWithCallback(false, new LockerController.LandingCallback() {
                @Override
                public void onReceived(int points) {
                    pointListener.onSuccess(BuzzScreen.PointType.LANDING, points);
                }

                @Override
                public void onError() {
                    pointListener.onFail(BuzzScreen.PointType.LANDING);
                }
            });
        } else {
            lockerController.landCampaign(false);
        }
    }

    protected Campaign getCurrentCampaign() {
        return (Campaign) lockerController.getCurrentCampaign();
    }



    protected void setOnTrackingListener(OnTrackingListener onTrackingListener) {
        this.trackingListener = onTrackingListener;
    }

    protected boolean isUseFeed() {
        return useFeed;
    }

    /**
     * These setters pass straight to the helper, so they need onCreate to have run first.
     */
    protected void setPageIndicators(View top, View bottom) {
        viewHelper.setPageIndicators(top, bottom);
    }

    protected void setOnScrollListener(OnScrollListener onScrollListener) {
        viewHelper.setOnScrollListener(onScrollListener);
    }

    protected void setPageTransformer(ViewPager.PageTransformer transformer) {
        viewHelper.setPageTransformer(transformer);
    }
}
