/*
 * Extends the locker library's service so that, on creation, it settles the privacy-policy flag
 * whenever the stored value is not true. A network load stores the flag, broadcasts it to other
 * processes when multiple processes are used, and notifies the SDK singleton if consent is not
 * needed. A failed load retries after 60 s, and a missing network retries after 5 s, through a
 * main-looper handler. The destroyed flag and onDestroy's callback removal end the retry loop, and
 * background running follows the static backgroundEnabled flag.
 */
package com.zenvitec.buzzscreen.sdk;

import android.os.Handler;
import android.os.Looper;

import com.zenvitec.locker.DeviceUtils;

public class LockerService extends com.zenvitec.locker.LockerService {
    /* package */ static boolean backgroundEnabled;

    /* package */ static int getNotificationId() {
        return NOTIFICATION_ID;
    }

    private Handler handler;
    /**
     * Starts true so that checks do nothing before onCreate. It is set again in onDestroy to
     * silence late callbacks.
     */
    private boolean destroyed = true;

    @Override
    public void onCreate() {
        super.onCreate();
        destroyed = false;
        handler = new Handler(Looper.getMainLooper());

        checkPrivacyPolicy();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Removing the callback cancels only a pending retry; a load already in flight still calls
        // back, which is why the callbacks test destroyed.
        handler.removeCallbacks(checkRunnable);

        super.onDestroy();
    }

    @Override
    protected boolean runInBackground() {
        return LockerService.backgroundEnabled;
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPrivacyPolicy();
        }
    };

    private void checkPrivacyPolicy() {
        if (destroyed) {
            return;
        }
        // Returns only when the stored flag is true, so a stored false leads to a new network load
        // each time this runs.
        if (Preferences.getBoolean("use_privacy_policy")) {
            return;
        }

        // Read before the asynchronous load, so the callback uses the value from the time of the
        // check.
        final boolean broadcastSetting = BuzzScreen.getInstance().useMultipleProcesses();

        if (DeviceUtils.isNetworkConnected(this)) {
            PrivacyPolicyLoader.load(this, new PrivacyPolicyLoader.Callback() {
                @Override
                public void onLoaded(final boolean usePrivacyPolicy, String cpi, String deviceId, String deviceModel) {
                    Preferences.putBoolean("use_privacy_policy", usePrivacyPolicy);
                    if (broadcastSetting) {
                        SettingsBroadcaster.broadcastBoolean(LockerService.this, "use_privacy_policy", usePrivacyPolicy);
                    }

                    // Notifies only when no consent is needed and the service is still alive.
                    if (!PrivacyPolicyHelper.isConsentNeeded() && !destroyed) {
                        BuzzScreen.getInstance().onPrivacyPolicyChecked();
                    }
                }

                @Override
                public void onFailed() {
                    Logger.debug("LockerService", "Cannot get privacy policy");
                    if (!destroyed) {
                        handler.postDelayed(checkRunnable, 60000);
                    }
                }
            });
        } else if (!destroyed) {
            handler.postDelayed(checkRunnable, 5000);
        }
    }
}
