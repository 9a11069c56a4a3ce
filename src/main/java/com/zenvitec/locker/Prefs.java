/*
 * Holds one process-wide SharedPreferences instance. init() opens the named file only the first
 * time; later calls are ignored, even with a different name. Every getter and putter goes through
 * getPrefs(), which throws a RuntimeException until init() has run.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

class Prefs {
    private static SharedPreferences prefs;

    public static void init(Context context, String prefsFileName, boolean isMultiProcess) {
        if (prefs == null) {
            if (prefsFileName == null) {
                // A null name fails only on the first init(); once prefs is set, the argument
                // isn't checked.
                throw new NullPointerException("Prefs name may not be null");
            }

            // MODE_MULTI_PROCESS is used only when requested and only on API 11 or later;
            // otherwise the file is opened private to the app.
            if (isMultiProcess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                prefs = context.getSharedPreferences(prefsFileName, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            } else {
                prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            }
        }
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            throw new RuntimeException(
                    "Prefs class not correctly instantiated please call Prefs.init(context, name) first");
        }
        return prefs;
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        // apply() exists only from API 9, so older devices use the synchronous commit(); apply()
        // writes to disk asynchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
