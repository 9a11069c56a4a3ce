/*
 * Runs a callback once the device is unlocked: immediately if the keyguard isn't restricting
 * input, otherwise on the next ACTION_USER_PRESENT broadcast, with a landing activity started in
 * the meantime. At most one unlock receiver is held at a time, and it unregisters itself before
 * calling its listener, so each listener fires once.
 */
package com.zenvitec.locker;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class AdShowManager {
    static final String TAG = "com.zenvitec.locker.ap";

    interface AdShownListener {
        void onUnlocked();
    }

    Context context;
    Class<?> landingActivity = ScreenUnlockActivity.class;
    BroadcastReceiver unlockReceiver = null;

    public AdShowManager(Context context) {
        this.context = context;
    }

    public void runWhenUnlocked(AdShownListener listener) {
        if (listener == null) {
            return;
        }
        final KeyguardManager kguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!kguardManager.inKeyguardRestrictedInputMode()) {
            listener.onUnlocked();
        }
        else {
            Logger.logDebug(TAG, "locked. use landing helper activity.");
            // Unregistering first lets the new listener replace a pending one, since
            // registerUnlockReceiver does nothing while a receiver is held.
            unregisterUnlockReceiver();
            registerUnlockReceiver(listener);

            Intent i = new Intent(context, landingActivity);
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    private void registerUnlockReceiver(final AdShownListener listener) {
        if (unlockReceiver != null) {
            return;
        }
        unlockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    Logger.logDebug(TAG, "receiverUnlock onReceive");
                    unregisterUnlockReceiver();
                    listener.onUnlocked();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(unlockReceiver, filter);
    }

    void unregisterUnlockReceiver() {
        if (unlockReceiver != null) {
            try {
            	context.unregisterReceiver(unlockReceiver);
            }
            catch (IllegalArgumentException e) {
            	e.printStackTrace();
            }
            unlockReceiver = null;
        }
    }

    public void setLandingActivity(Class<?> activity) {
        landingActivity = activity;
    }

}
