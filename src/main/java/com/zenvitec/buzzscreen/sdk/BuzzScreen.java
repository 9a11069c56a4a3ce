package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zenvitec.locker.DeviceUtils;
import com.zenvitec.locker.LockerManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lock-screen SDK as the app sees it. init, run once per process, sets up the SDK and wires
 * it into the lock-screen engine; the lock screen is on while the SDK is activated and not
 * snoozed. Activation needs the user's consent to the privacy policy the app names.
 */
public class BuzzScreen {

    /** The privacy policy the app is bound by; the server says whether it requires consent. */
    public enum PrivacyPolicy {
        GDPR
    }

    /** Allocation settings the server sends, kept and sent back with each allocation request. */
    public enum Settings {
        /**
         * toString gives the key, which is used both in the server's settings JSON and in
         * Preferences.
         */
        PAGE_DISPLAY_RATIO("page_display_ratio");

        private final String key;

        Settings(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    public enum PointType {
        UNLOCK, LANDING
    }

    public interface OnPointListener {
        void onSuccess(PointType type, int points);
        void onFail(PointType type);
    }

    /**
     * Registered listeners hear every activation and deactivation, not only those started by their
     * own caller.
     */
    public interface OnActivationListener {
        void onActivated();
        void onDeactivated();
    }

    /**
     * Outcome of activateIfConsent: onNetworkError covers both a failed consent check and a failed
     * registration.
     */
    public interface OnActivateListener {
        void onActivated();
        void onCancelledByUser();
        void onNetworkError();
    }

    public interface OnConsentRevokeListener {
        void onConsentRevoked();
        void onCancelledByUser();
    }

    public interface ApiCallListener {
        void onSuccess();
        void onFail(int errorCode);
    }

    /**
     * Set once by init and never cleared; getInstance throws while it is null.
     */
    private static BuzzScreen instance;

    final ExternalCounter externalCounter = new ExternalCounter();

    private final String appKey;
    private final Context context;
    private final PrivacyPolicy privacyPolicy;
    private final boolean multipleProcesses;
    private final UserProfile userProfile;
    private final LockerServiceNotificationConfig notificationConfig;
    private final ActivityTracker activityTracker;
    private final List<OnActivationListener> activationListeners = new ArrayList<>();
    /**
     * Null until the app sets one.
     */
    private OnPointListener pointListener;

    /**
     * Sets up the SDK; only the first call in a process takes effect.
     *
     * @param appKey the app's key, which is also its unit id
     * @param lockerActivityClass the app's lock screen
     * @param noAdImageResId the image shown when there is no campaign
     */
    public static void init(String appKey, Context context, Class<? extends BaseLockerActivity> lockerActivityClass,
                            int noAdImageResId, PrivacyPolicy privacyPolicy) {
        // Later calls are ignored, even when they pass different arguments.
        if (instance == null) {
            // The application context is kept so that no activity is held. wire casts it to
            // Application to watch activity lifecycles.
            instance = new BuzzScreen(appKey, context.getApplicationContext(), lockerActivityClass, privacyPolicy);
            // Wiring happens after the assignment, so getInstance already succeeds for anything
            // that wiring triggers.
            instance.wire(lockerActivityClass, noAdImageResId);
        }
    }

    /**
     * Throws until init has run.
     */
    public static BuzzScreen getInstance() {
        if (instance == null) {
            throw new NullPointerException("Must call BuzzScreen.init first!");
        }
        return instance;
    }

    private BuzzScreen(String appKey, Context context, Class<?> lockerActivityClass, PrivacyPolicy privacyPolicy) {
        this.appKey = appKey;
        this.context = context;
        this.privacyPolicy = privacyPolicy;
        // Preferences is set up before the objects built below and before any status read.
        Preferences.init(context, "BuzzScreen");
        RequestManager.init(context);
        // A locker process named in the manifest's meta-data means settings must be broadcast.
        multipleProcesses = DeviceUtils.getMetaDataString(context, "com.zenvitec.buzzscreen.sdk.locker_process_name") != null;
        userProfile = new UserProfile(context, multipleProcesses);
        notificationConfig = new LockerServiceNotificationConfig(context);
        activityTracker = new ActivityTracker(context, lockerActivityClass.getName());
    }

    private void wire(Class<?> lockerActivityClass, int noAdImageResId) {
        // LockerManager.init must come before getInstance on the next line.
        LockerManager.init(context, lockerActivityClass, noAdImageResId);
        LockerManager locker = LockerManager.getInstance();
        locker.setApiClient(new RequestSender(context));
        locker.setClickUrlProvider(new ClickUrlBuilder(context));
        locker.setCampaignFactory(new CampaignFactory());
        locker.setPullListener(new AllocationRequest(context));
        locker.setImpressionListener(new ImpressionRequest(context));
        locker.setServiceClass(LockerService.class);
        locker.setLandingClass(LandingHelperActivity.class);
        locker.setLockerActivityClass(LandingOverlayActivity.class);
        locker.setUnlockActivityClass(VideoOverlayActivity.class);
        // The AdChoices mark on ads that have an AdChoices page
        locker.setAdChoiceIconResId(R.drawable.bs_locker_icon_info);
        // The engine reads its state here: enabled follows activation, and hidden follows the
        // snooze.
        locker.setStatusProvider(new LockerManager.LockerStatus() {
            @Override
            public boolean isEnabled() {
                return isActivated();
            }

            @Override
            public boolean isHidden() {
                return isSnoozed();
            }
        });
        locker.setNotificationProvider(new LockerManager.NotificationProvider() {
            @Override
            public Notification build() {
                return buildNotification();
            }

            @Override
            public boolean isShowAlways() {
                return notificationConfig.isShowAlways();
            }
        });
        locker.setCampaignSettingsListener(new LockerManager.CampaignSettingsListener() {
            @Override
            public void onCampaignSettingsUpdated(JSONObject settings) throws JSONException {
                // Only keys named in Settings are stored, each under the same key; any other keys
                // are ignored.
                for (Settings setting : Settings.values()) {
                    if (settings.has(setting.toString())) {
                        Preferences.putString(setting.toString(), settings.getString(setting.toString()));
                    }
                }
            }
        });
        locker.addListener(new LockerManager.LockerListener() {
            @Override
            public void onScreenOff() {
                activityTracker.trackScreen("screen_off");
            }

            @Override
            public void onScreenOn() {
                activityTracker.trackScreen("screen_on");
            }
        });
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                activityTracker.trackActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    private Notification buildNotification() {
        String channelId = "buzzscreen_locker";
        // Runs on every build. Creating a channel that already exists is allowed and only updates
        // its name.
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, notificationConfig.getTitle(), NotificationManager.IMPORTANCE_MIN));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notificationConfig.getSmallIconResourceId())
                .setContentTitle(notificationConfig.getTitle())
                .setContentText(notificationConfig.getText());
        // A resource id of 0 means no large icon.
        if (notificationConfig.getLargeIconResourceId() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationConfig.getLargeIconResourceId()));
        }
        if (notificationConfig.getIntent() != null) {
            // Request code 0 is used with no update flag, so an existing PendingIntent for an
            // equal intent is reused with its old extras.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationConfig.getIntent(), PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    /**
     * Starts the SDK's work in this process: the advertising id is fetched, and the lock screen
     * starts again if it is activated.
     */
    public void launch() {
        new AdvertisingIdProvider(context).requestAdId(new AdvertisingIdProvider.AdvertisingIdCallback() {
            @Override
            public void onAdId(String adId, boolean limitAdTrackingEnabled) {
                // Kept by the provider for the requests' params.
            }
        });
        LockerManager.getInstance().autoRestart();
    }

    /**
     * Asks for consent where the privacy policy requires it, then registers the device and turns
     * the lock screen on.
     */
    public void activateIfConsent(Activity activity, final OnActivateListener listener) {
        PrivacyPolicyHelper.requestConsent(activity, multipleProcesses, new PrivacyPolicyHelper.ConsentListener() {
            @Override
            public void onResult(PrivacyPolicyHelper.ConsentResult result) {
                // DISPENSABLE needs no consent, so it activates the same way as CONSENT.
                switch (result) {
                    case CONSENT:
                    case DISPENSABLE:
                        activate(listener);
                        break;
                    case DISSENT:
                        listener.onCancelledByUser();
                        break;
                    case NETWORK_ERROR:
                        listener.onNetworkError();
                        break;
                }
            }
        });
    }

    private void activate(final OnActivateListener listener) {
        // Nothing is saved or started until registration succeeds. A failed registration reports a
        // network error and leaves the state as it was.
        requestUserProfile(new BuzzScreenApi.ApiCallback() {
            @Override
            public void onSuccess() {
                ContentChannelFilter.saveBooleanPreference(context, "enabled", true);
                LockerManager.getInstance().start();
                // A copy of the list is walked, so a listener may unregister itself while being
                // notified.
                for (OnActivationListener activationListener : new ArrayList<>(activationListeners)) {
                    activationListener.onActivated();
                }
                // The caller's own listener is told last.
                listener.onActivated();
            }

            @Override
            public void onFail() {
                listener.onNetworkError();
            }
        });
    }

    /**
     * Turns the lock screen off: the service stops and open lock screens close.
     */
    public void deactivate() {
        // The flag is cleared before the engine stops, and listeners hear of it afterwards.
        ContentChannelFilter.saveBooleanPreference(context, "enabled", false);
        LockerManager.getInstance().stop();
        for (OnActivationListener activationListener : new ArrayList<>(activationListeners)) {
            activationListener.onDeactivated();
        }
    }

    /**
     * Hides the lock screen for the given number of seconds.
     */
    public void snooze(int seconds) {
        // This is an absolute time in seconds: snoozing 3600 at time 1000 stores 4600, and
        // isSnoozed holds until the time reaches 4600. Zero or negative seconds end any snooze.
        int snoozeTo = DeviceUtils.currentTimeSeconds() + seconds;
        Preferences.putInt("snooze_to", snoozeTo);
        if (multipleProcesses) {
            // With a separate locker process, the value is also sent there by broadcast.
            SettingsBroadcaster.broadcastInt(context, "snooze_to", snoozeTo);
        }
    }

    public boolean isActivated() {
        return Preferences.getBoolean("enabled", false);
    }

    public boolean isSnoozed() {
        // A missing value reads as 0, so an unset snooze never hides the lock screen.
        return DeviceUtils.currentTimeSeconds() < Preferences.getInt("snooze_to", 0);
    }

    /**
     * Turns the lock screen off and forgets the user.
     */
    public void logout() {
        // The lock screen goes off before the profile fields are cleared.
        deactivate();
        userProfile.setUserId(null);
        userProfile.setGender(null);
        userProfile.setBirthYear(0);
        userProfile.setRegion(null);
    }

    public boolean isConsentGranted() {
        return PrivacyPolicyHelper.hasConsented();
    }

    public void showRevokeConsentDialog(Activity activity, OnConsentRevokeListener listener) {
        PrivacyPolicyHelper.revokeConsent(activity, multipleProcesses, listener);
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setPointListener(OnPointListener pointListener) {
        this.pointListener = pointListener;
    }

    OnPointListener getPointListener() {
        return pointListener;
    }

    void registerOnActivationListener(OnActivationListener listener) {
        activationListeners.add(listener);
    }

    void unregisterOnActivationListener(OnActivationListener listener) {
        activationListeners.remove(listener);
    }

    String getAppKey() {
        return appKey;
    }

    String getUnitId() {
        return appKey;
    }

    PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * The feed module is not part of this build, so the lock screen shows no feed.
     */
    boolean isFeedEnabled() {
        return false;
    }

    /**
     * Whether the privacy policy asks for consent; it does until the server has said otherwise.
     */
    boolean isConsentRequired() {
        return Preferences.getBoolean("use_privacy_policy", true);
    }

    /**
     * Whether a lock screen without campaigns stays on after the user refused consent; it does not.
     */
    boolean isUnlockEnabled() {
        return false;
    }

    boolean useMultipleProcesses() {
        return multipleProcesses;
    }

    boolean shouldSyncSettings() {
        // Settings are synced across processes exactly when a locker process is named in the
        // manifest.
        return multipleProcesses;
    }

    /**
     * Registers the device with the server, which gives it its device id.
     */
    void requestUserProfile(BuzzScreenApi.ApiCallback callback) {
        BuzzScreenApi.requestInit(context, callback);
    }

    void refreshCampaigns() {
        LockerManager.getInstance().refresh();
    }

    void showLockScreen() {
        LockerManager.getInstance().showLocker();
    }

    void onAllocationSuccess() {
        BuzzScreenApi.requestInstalledAppUpdate(context);
    }

    /**
     * The service found that no consent is needed: the device is registered if it is not yet, and
     * campaigns are fetched.
     */
    void onPrivacyPolicyChecked() {
        // A non-zero device id means the device is already registered, so only campaigns are
        // fetched.
        if (userProfile.getDeviceId() != 0) {
            refreshCampaigns();
            return;
        }
        requestUserProfile(new BuzzScreenApi.ApiCallback() {
            @Override
            public void onSuccess() {
                refreshCampaigns();
            }

            @Override
            public void onFail() {
            }
        });
    }
}
