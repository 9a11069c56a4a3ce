/*
 * Sends one setting to the receivers in the app's other processes, as one explicit broadcast per
 * receiver supplied by ProcessHelper. Each intent carries the setting name under "key", a type tag
 * under "type" ("string", "int" or "bool"), and the value under the setting name itself.
 * SettingsReceiver reads this same layout back.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

class SettingsBroadcaster {
    static void broadcastString(Context context, String key, String val) {
        // getBroadcastIntents builds new Intent objects on every call, so extras from an earlier
        // broadcast are never carried over.
        for(Intent intent : ProcessHelper.getBroadcastIntents(context)) {
            intent.putExtra("key", key);
            intent.putExtra("type", "string");
            intent.putExtra(key, val);
            context.sendBroadcast(intent);
        }
    }

    static void broadcastInt(Context context, String key, int val) {
        for(Intent intent : ProcessHelper.getBroadcastIntents(context)) {
            intent.putExtra("key", key);
            intent.putExtra("type", "int");
            intent.putExtra(key, val);
            context.sendBroadcast(intent);
        }
    }

    static void broadcastBoolean(Context context, String key, boolean val) {
        for(Intent intent : ProcessHelper.getBroadcastIntents(context)) {
            intent.putExtra("key", key);
            intent.putExtra("type", "bool");
            intent.putExtra(key, val);
            context.sendBroadcast(intent);
        }
    }
}
