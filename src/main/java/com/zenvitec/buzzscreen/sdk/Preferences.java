/*
 * Keeps one private SharedPreferences file behind static getters and putters, so all callers in
 * the package share the handle that the first init opens. Puts use apply(), which changes the
 * in-memory values at once and writes to disk in the background.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings file. Only the first init takes effect; every other call needs it to have run.
 */
class Preferences {
    /**
     * Null until init runs, so any getter or putter called before then throws
     * NullPointerException.
     */
    private static SharedPreferences prefs;

    static void init(Context context, String name) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
