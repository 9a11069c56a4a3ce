package com.brimevel.screenstash.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.auth.UserPreferences;

import javax.inject.Inject;

/**
 * Keeps the referrer that the Play Store hands over after an install from a referral link; sign-up
 * sends it along.
 */
public class PlayStoreReferralReceiver extends BroadcastReceiver {

    @Inject
    UserPreferences userPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system creates receivers itself, so fields are injected by hand here, before
        // userPreferences is touched.
        LockScreenApp.getAppComponent().inject(this);
        // A broadcast without this extra stores null.
        userPreferences.setReferrer(intent.getStringExtra("referrer"));
    }
}
