/*
 * Restarts the locker through the manager after the device finishes booting or this app's package
 * is replaced; other actions do nothing.
 */
package com.zenvitec.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver {
    static final String TAG = RestartReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions take the same path and differ only in what they log.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Logger.info(TAG, "onReceive ACTION_BOOT_COMPLETED");
            LockerManager.getInstance().performAutoRestart();
        } else if(intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            Logger.info(TAG, "onReceive ACTION_MY_PACKAGE_REPLACED");
            LockerManager.getInstance().performAutoRestart();
        }
    }
}
