/*
 * Takes a setting sent by SettingsBroadcaster and writes it to Preferences in this process. It
 * reads the setting name from "key" and the type tag from "type", and ignores the broadcast if
 * either is missing. Otherwise it reads the value from the extra named after the setting and
 * stores it with the Preferences method matching the tag.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsReceiver extends BroadcastReceiver {
    private static final String TAG = "t";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.verbose(TAG, "onReceive");

        String key = intent.getStringExtra("key");
        if (key == null) {
            return;
        }

        Logger.verbose(TAG, String.format("Received Key: %s", key));

        String type = intent.getStringExtra("type");
        if (type == null) {
            return;
        }

        Logger.verbose(TAG, String.format("Received Type: %s", type));

        // An unknown type tag stores nothing. A missing string value is skipped, while a missing
        // int or bool extra is stored as 0 or false.
        if (type.equals("string")) {
            String val = intent.getStringExtra(key);
            if (val != null) {
                Preferences.putString(key, val);
                Logger.verbose(TAG, String.format("Received Value: %s", val));
            }
        } else if (type.equals("int")) {
            int val = intent.getIntExtra(key, 0);
            Preferences.putInt(key, val);
            Logger.verbose(TAG, String.format("Received Value: %d", val));
        } else if (type.equals("bool")) {
            boolean val = intent.getBooleanExtra(key, false);
            Preferences.putBoolean(key, val);
            Logger.verbose(TAG, String.format("Received Value: %b", val));
        }
    }
}
