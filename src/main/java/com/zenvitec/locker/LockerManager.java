/*
 * Process-wide singleton that ties the locker together. init builds it once with the lock screen
 * activity class and no-ad image, setting up preferences, the image loader, a CampaignManager and
 * an AdShowManager; getInstance throws until that has happened. The host app configures it through
 * setters for providers and activity classes, starts and stops the locker service, and registers
 * LockerListener objects that hear about starts, stops, shows and screen changes and can veto
 * showing. Campaign operations are forwarded to CampaignManager, and addCampaign and
 * updateCampaignById then broadcast a lock screen update. Landing URLs are held by AdShowManager
 * until the device is unlocked.
 */
package com.zenvitec.locker;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LockerManager {
    static final String TAG = "com.zenvitec.locker.d";

    private Context context;
    private CampaignManager campaignManager;

    /**
     * volatile so that the double-checked locking in init publishes a fully built instance to
     * other threads.
     */
    private static volatile LockerManager instance;
    private AdShowManager landingHandler;

    /**
     * isRunning, start and stop all use this class. Replacing it with setServiceClass while a
     * service runs makes isRunning check the new class instead.
     */
    private Class<?> serviceClassOverride = LockerService.class;
    private Class<?> lockScreenClass;
    private Class<?> lockerActivityClass = WebViewActivity.class;
    private Class<?> unlockActivityClass = LandingActivity.class;

    private int noAdImageResId = 0;
    private int retryCount = 0;
    private int adChoiceIconResId = 0;
    private boolean autoRestart = true;
    /**
     * Hours since the epoch recorded by the last isHourChanged call. 0 means it has never been
     * called.
     */
    int lastHour = 0;

    /**
     * A HashSet gives no defined notification order. LockerListener does not override equals, so
     * adding the same instance twice keeps a single entry.
     */
    private Set<LockerListener> listeners = new HashSet<>();

    private ApiClient apiClient;
    private ClickUrlProvider clickUrlProvider;
    private CampaignSettingsListener settingsListener;
    private ItemViewProvider itemViewProvider;
    private LockerStatus statusProvider;
    private NotificationProvider notificationProvider;
    private ContentFactoryProvider viewFactory;

    private LockerManager(Context context, Class<?> lockScreenClass, int noAdImageResId) {
        Prefs.init(context, "BUZZ_LOCKER", false);
        ImageLoader.init(context);
        this.context = context;
        campaignManager = new CampaignManager(context);
        this.lockScreenClass = lockScreenClass;
        this.noAdImageResId = noAdImageResId;
        landingHandler = new AdShowManager(context);
        // settingsListener is read when settings arrive, not when this is registered. A listener
        // set later still receives them, and with none set the settings are dropped.
        campaignManager.setSettingsListener(new CampaignManager.SettingsListener() {
            @Override
            public void onSettingsReceived(JSONObject settings) throws JSONException {
                if (settingsListener != null) {
                    settingsListener.onCampaignSettingsUpdated(settings);
                }
            }
        });
    }

    public static void init(Context context, Class<?> lockScreenClass, int noAdImageResId) {
        Logger.info(TAG, "init");

        // Only the first call builds the instance. Later calls are ignored even when their
        // arguments differ.
        if (instance == null) {
            synchronized (LockerManager.class) {
                if (instance == null) {
                    instance = new LockerManager(context, lockScreenClass, noAdImageResId);
                }
            }
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getAdChoiceIconResId() {
        return this.adChoiceIconResId;
    }

    public void setAdChoiceIconResId(int adChoiceIconResId) {
        this.adChoiceIconResId = adChoiceIconResId;
    }

    public boolean isAutoRestartEnabled() {
        return autoRestart;
    }

    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    public void setServiceClass(Class<?> serviceClass) {
        serviceClassOverride = serviceClass;
    }

    /**
     * Set landing page handler activity class.
     * @param landingClass Class that handles landing page.
     */
    public void setLandingClass(Class<?> landingClass) {
        landingHandler.setLandingActivity(landingClass);
    }

    /**
     * Set locker activity class.
     * @param lockerActivityClass Locker activity class.
     */
    public void setLockerActivityClass(Class<?> lockerActivityClass) {
        this.lockerActivityClass = lockerActivityClass;
    }

    /**
     * Set activity class used after unlocking.
     * @param unlockActivityClass Unlock activity class.
     */
    public void setUnlockActivityClass(Class<?> unlockActivityClass) {
        this.unlockActivityClass = unlockActivityClass;
    }

    Class<?> getLockerActivityClass() {
        return lockerActivityClass;
    }

    Class<?> getUnlockActivityClass() {
        return unlockActivityClass;
    }

    public static LockerManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("Must call init first!");
        }
        return instance;
    }

    CampaignManager getCampaignManager() {
        return campaignManager;
    }

    /**
     * Start locker
     */
    public void start() {
        Logger.info(TAG, "start");
        // Does nothing when the service already runs. Listeners get onStart as soon as the start
        // is requested, not when the service is actually up.
        if (!isRunning()) {
            Intent intent = new Intent(context, serviceClassOverride);
            // From Android O on, startForegroundService is used, and the platform then expects the
            // started service to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            for (LockerListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    /**
     * Stop locker
     */
    public void stop() {
        Logger.info(TAG, "stop");
        // Listeners get onStop only if the service was running when this was called.
        if (isRunning()) {
            context.stopService(new Intent(context, serviceClassOverride));
            for (LockerListener listener : listeners) {
                listener.onStop();
            }
        }
    }

    /**
     * @return True when service is running.
     */
    public boolean isRunning() {
        return DeviceUtils.isServiceRunning(context, serviceClassOverride.getName());
    }

    public void showLocker() {
        Logger.info(TAG, "showLocker");
        boolean canShow = true;
        // The first listener that returns false vetoes the show, and the listeners after it are
        // not asked.
        for (LockerListener listener : listeners) {
            if (!listener.onTryShow()) {
                canShow = false;
                break;
            }
        }
        if (!canShow) {
            return;
        }
        // statusProvider must have been set through setStatusProvider before this runs.
        if (statusProvider.isHidden()) {
            Logger.info(TAG, "can not show locker, because config isHidden is true");
            return;
        }
        // With no lock screen class, nothing is started and onShow is not sent, but the unlock
        // receiver is still unregistered below.
        if (lockScreenClass != null) {
            Intent intent = new Intent(context, lockScreenClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("need_update", true);
            context.startActivity(intent);
            for (LockerListener listener : listeners) {
                listener.onShow();
            }
        }
        landingHandler.unregisterUnlockReceiver();
    }

    /**
     * Set the API client used by the campaign manager.
     * @param listener
     */
    public void setApiClient(ApiClient listener) {
        // The client is kept both in CampaignManager and here, for getApiClient.
        campaignManager.setApiClient(listener);
        this.apiClient = listener;
    }

    ApiClient getApiClient() {
        return this.apiClient;
    }

    /**
     * Set the pull request listener.
     * @param listener AdRequest instance.
     */
    public void setPullListener(AdRequest listener) {
        campaignManager.setPullListener(listener);
    }

    /**
     * Set the impression request listener.
     * @param listener AdRequest instance.
     */
    public void setImpressionListener(AdRequest listener) {
        campaignManager.setImpressionListener(listener);
    }

    /**
     * Set listener.
     * @param listener ClickUrlProvider instance.
     */
    public void setClickUrlProvider(ClickUrlProvider listener) {
        clickUrlProvider = listener;
    }

    ClickUrlProvider getClickUrlProvider() {
        return clickUrlProvider;
    }




    /**
     * Open landing page.
     * @param url Landing page url.
     */
    public void landing(String url) {
        landingWithPackage(url, null);
    }

    /**
     * Open landing page.
     * @param url Landing page url.
     * @param packageName App package name to open.
     */
    public void landingWithPackage(final String url, final String packageName) {
        Logger.debug(TAG, "[landing] url: " + url + ", packageName: " + packageName);

        // The URL is opened only once the device is unlocked.
        requestLanding(new AdShowManager.AdShownListener() {
            @Override
            public void onUnlocked() {
                try {
                    // First tries an intent limited to the given package. If that throws and a
                    // package was given, it retries as a plain view intent so that any app can
                    // handle the URL. Without a package, the failure is only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (DeviceUtils.isValidString(packageName)) {
                        intent.setPackage(packageName);
                    }

                    context.startActivity(intent);
                } catch (Exception e) {
                    if (DeviceUtils.isValidString(packageName)) {
                        Logger.warn(TAG, "[landing] failed to start with packageName: " + packageName + ", url: " + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * AdShowManager runs the listener's onUnlocked once the device is unlocked.
     */
    void requestLanding(AdShowManager.AdShownListener adListener) {
        landingHandler.runWhenUnlocked(adListener);
    }


    int getNoAdImageResId() {
        return noAdImageResId;
    }

    /**
     * Start if not running
     */
    public void autoRestart() {
        performAutoRestart();
    }

    void performAutoRestart() {
        // Restarts only when statusProvider reports the locker as enabled, and start itself does
        // nothing if the service is already running.
        if (statusProvider.isEnabled()) {
            Logger.info(TAG, "auto restart");
            start();
        }
    }

    public void setStatusProvider(LockerStatus statusProvider) {
        this.statusProvider = statusProvider;
    }

    public void setNotificationProvider(NotificationProvider notificationProvider) {
        this.notificationProvider = notificationProvider;
    }

    NotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    /**
     * Adds the given campaign and asks the lock screen to update.
     *
     * @param ad
     * to be added
     */
    public void addCampaign(BaseCampaign ad) {
        // Passes the campaign to CampaignManager.getMergedCampaign, then broadcasts so that the
        // lock screen refreshes.
        getCampaignManager().getMergedCampaign(ad);
        context.sendBroadcast(new Intent("com.zenvitec.locker.action.ACTION_UPDATE_LOCK_SCREEN"));
    }

    /**
     * Deletes the campaign with the given id and asks the lock screen to update.
     *
     * @param campaignId
     */
    public void updateCampaignById(int campaignId) {
        // Despite the name, this deletes the campaign, exactly as removeCampaignById does, but it
        // also broadcasts a lock screen update.
        getCampaignManager().deleteCampaign(campaignId, false);
        context.sendBroadcast(new Intent("com.zenvitec.locker.action.ACTION_UPDATE_LOCK_SCREEN"));
    }

    /**
     * Removes the campaign with the given id.
     *
     * @param campaignId
     * -campaignId to be deleted
     */
    public void removeCampaignById(int campaignId) {
        getCampaignManager().deleteCampaign(campaignId, false);
    }

    /**
     * Sets the listener notified when campaign settings are updated.
     *
     * @param listener
     */
    public void setCampaignSettingsListener(CampaignSettingsListener listener) {
        settingsListener = listener;
    }

    boolean isHourChanged() {
        // Integer division counts whole hours since the epoch, in UTC. The first call only records
        // the hour and returns false. If lastHour is 472000 and the current hour is 472001, it
        // returns true and stores 472001, so a second call in that hour returns false. Each change
        // is therefore reported to only one caller, and a clock moved back returns false while
        // still storing the lower hour.
        int currentHour = (int)(System.currentTimeMillis() / (60 * 60 * 1000));
        boolean changed = (lastHour != 0) && (currentHour > lastHour);
        lastHour = currentHour;
        return changed;
    }

    /**
     * Sets the factory used to create campaigns.
     *
     * @param campaignFactory
     * -Buzz locker's CampaignFactory instance
     */
    public void setCampaignFactory(BaseCampaign.CampaignFactory campaignFactory) {
        getCampaignManager().setCampaignBuilder(campaignFactory);
    }

    public static void setDebugMode(boolean enabled) {
        Logger.setDebugMode(enabled);
    }


    ItemViewProvider getItemViewProvider() {
        return itemViewProvider;
    }

    public void setItemViewProvider(ItemViewProvider itemViewProvider) {
        this.itemViewProvider = itemViewProvider;
    }

    ContentFactoryProvider getViewFactory() {
        return viewFactory;
    }

    public void setContentFactoryProvider(ContentFactoryProvider viewFactory) {
        this.viewFactory = viewFactory;
    }

    Context getContext() {
        return context;
    }




    /**
     * Receives the raw settings JSON from CampaignManager, and any JSONException it throws goes
     * back to that callback.
     */
    public interface CampaignSettingsListener {
        void onCampaignSettingsUpdated(JSONObject responseData) throws JSONException;
    }

    /**
     * isEnabled gates performAutoRestart, and isHidden gates showLocker.
     */
    public interface LockerStatus {
        boolean isEnabled();
        boolean isHidden();
    }

    public interface NotificationProvider {
        Notification build();
        boolean isShowAlways();
    }

    public interface ContentFactoryProvider {
        LockerView createViewFactory(String viewType);
    }

    public interface ItemViewProvider {
        BaseNativeAd createItemView(String viewName);
    }

    /**
     * Package code calls notifyScreenOff and notifyScreenOn to fan screen events out to every
     * registered listener.
     */
    void notifyScreenOff() {
        for (LockerListener listener : listeners) {
            listener.onScreenOff();
        }
    }

    void notifyScreenOn() {
        for (LockerListener listener : listeners) {
            listener.onScreenOn();
        }
    }

    /**
     * A class with no-op defaults rather than an interface, so subclasses override only the
     * callbacks they need. onTryShow defaults to allowing the show.
     */
    public static class LockerListener {
        public void onStart() {}

        public void onStop() {}

        public boolean onTryShow() {
            return true;
        }

        public void onShow() {}

        public void onScreenOff() {}

        public void onScreenOn() {}
    }

    public void refresh() {
        // Delegates to CampaignManager.refreshStaleAds.
        getCampaignManager().refreshStaleAds();
    }

    public void addListener(LockerListener listener) {
        // Listeners are held in the set for the manager's lifetime.
        listeners.add(listener);
    }
}
