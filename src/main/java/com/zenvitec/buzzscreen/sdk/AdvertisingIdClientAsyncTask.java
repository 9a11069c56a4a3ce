/*
 * Fetches the device's advertising ID from Google Play Services on a background thread and reports
 * the outcome to a TaskListener on the main thread. doInBackground records in tempError whether a
 * failure is worth retrying, and onPostExecute reads that flag to choose between onSuccess,
 * onTempError and onFail.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * @hide
 */
class AdvertisingIdClientAsyncTask extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {

    public interface TaskListener {
        void onSuccess(AdvertisingIdClient.Info advertisingIdInfo);
        void onTempError();
        void onFail();
    }
    /**
     * Starts true, so a result with an empty ID and no exception is reported through onTempError
     * rather than onFail.
     */
    boolean tempError = true;

    Context context;
    TaskListener listener;

    AdvertisingIdClientAsyncTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException ex) {
            Logger.error("AdvertisingIdClientAsyncTask", "Signaling connection to Google Play Services failed.");
            tempError = true;
        } catch (GooglePlayServicesRepairableException ex) {
            Logger.error("AdvertisingIdClientAsyncTask", "There was a recoverable error connecting to Google Play Services.");
            tempError = true;
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.error("AdvertisingIdClientAsyncTask", "Google Play is not installed on this device.");
            // A missing Play Services install is the only case treated as permanent, and it leads
            // to onFail.
            tempError = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info advertisingIdInfo) {
        if (listener != null) {
            // A null result and an empty ID string both count as failure; nothing is reported when
            // the listener is null.
            if (advertisingIdInfo != null && !advertisingIdInfo.getId().isEmpty()) {
                listener.onSuccess(advertisingIdInfo);
            } else {
                if (tempError) {
                    listener.onTempError();
                } else {
                    listener.onFail();
                }
            }
        }
    }
}
