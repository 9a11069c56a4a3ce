/*
 * Supplies the advertising ID and its limit-ad-tracking flag from a Preferences cache. The cache
 * is refreshed through AdvertisingIdClientAsyncTask when the last request is at least 86400
 * seconds old or no ID is cached. When the lookup cannot produce an ID, a generated temporary ID
 * is stored as the ad ID and returned with the flag false. The result always arrives through the
 * callback, either at once from the cache or later from the task.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.locker.DeviceUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

class AdvertisingIdProvider {
    Context context;

    public AdvertisingIdProvider(Context context) {
        this.context = context;
    }

    interface AdvertisingIdCallback {
        void onAdId(String adId, boolean limitAdTrackingEnabled);
    }

    public void requestAdId(final AdvertisingIdCallback callback) {
        int now = DeviceUtils.currentTimeSeconds();
        String adId = Preferences.getString("adid", "");
        boolean limitAdTrackingEnabled = Preferences.getBoolean("adid_limit_ad_tracking_enabled", false);

        int lastTime = Preferences.getInt("adid_last_request_time", 0);
        // Example: lastTime 1000 and now 50000 is inside the window, so the cached ID returns
        // synchronously. An empty cached ID always causes a new lookup.
        if (now < lastTime + 86400 && !adId.equals("")) {
            callback.onAdId(adId, limitAdTrackingEnabled);
        } else {
            // Stamped before the task starts, so the window counts from the request rather than
            // from its completion.
            Preferences.putInt("adid_last_request_time", now);

            AdvertisingIdClientAsyncTask task = new AdvertisingIdClientAsyncTask(context, new AdvertisingIdClientAsyncTask.TaskListener() {
                @Override
                public void onSuccess(AdvertisingIdClient.Info info) {
                    String id = info.getId();
                    Preferences.putString("adid", id);
                    boolean limitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                    Preferences.putBoolean("adid_limit_ad_tracking_enabled", limitAdTrackingEnabled);
                    callback.onAdId(id, limitAdTrackingEnabled);
                }

                @Override
                public void onTempError() {
                    // Resetting the stamp to 0 makes the next requestAdId query again, while the
                    // temporary ID serves callers in the meantime. onFail keeps the stamp, so its
                    // temporary ID stays for the full window.
                    Preferences.putInt("adid_last_request_time", 0);
                    String id = getTempId();
                    Preferences.putString("adid", id); // Put temp ID for subsequent calls.
                    callback.onAdId(id, false);
                }

                @Override
                public void onFail() {
                    String id = getTempId();
                    Preferences.putString("adid", id); // Put temp ID which won't be changed.
                    callback.onAdId(id, false);
                }
            });
            task.execute();
        }
    }

    /**
     * Generated once as "bifa" followed by a random UUID and stored under "adid_temp", so every
     * later call returns the same value.
     */
    public static String getTempId() {
        String tempId = Preferences.getString("adid_temp", "");
        if (!tempId.equals("")) {
            return tempId;
        } else {
            tempId = "bifa" + UUID.randomUUID().toString();
            Preferences.putString("adid_temp", tempId);
            return tempId;
        }
    }

    public static String getAdId() {
        // getTempId is evaluated before the lookup, so this call creates and stores a temporary ID
        // even when an ad ID is already cached.
        return Preferences.getString("adid", getTempId());
    }

    public static boolean isLimitAdTracking() {
        return Preferences.getBoolean("adid_limit_ad_tracking_enabled", false);
    }
}
