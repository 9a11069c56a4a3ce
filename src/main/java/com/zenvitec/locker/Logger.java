/*
 * Gates all logging on one static flag, off by default, so nothing reaches android.util.Log until
 * setEnabled or setDebugMode turns it on. Each level method maps to the matching Log call and the
 * short aliases forward to them, with debug, log and d all logging at debug level.
 */
package com.zenvitec.locker;

import android.util.Log;

class Logger {
    /**
     * Static and shared, so turning it on anywhere turns on logging for every class using Logger.
     */
    static boolean enabled = false;

    static void setEnabled(boolean v) {
        enabled = v;
    }
    
    static void logVerbose(String label, String msg) {
        if (enabled) {
            Log.v(label, msg);
        }
    }

    static void logDebug(String label, String msg) {
        if (enabled) {
            Log.d(label, msg);
        }
    }

    static void logInfo(String label, String msg) {
        if (enabled) {
            Log.i(label, msg);
        }
    }

    static void logWarn(String label, String msg) {
        if (enabled) {
            Log.w(label, msg);
        }
    }

    static void logError(String label, String msg) {
        if (enabled) {
            Log.e(label, msg);
        }
    }

    // The names the callers use.
    static void setDebugMode(boolean v) { setEnabled(v); }
    static void verbose(String label, String msg) { logVerbose(label, msg); }
    static void debug(String label, String msg) { logDebug(label, msg); }
    static void log(String label, String msg) { logDebug(label, msg); }
    static void d(String label, String msg) { logDebug(label, msg); }
    static void info(String label, String msg) { logInfo(label, msg); }
    static void warn(String label, String msg) { logWarn(label, msg); }
    static void error(String label, String msg) { logError(label, msg); }
    static void e(String label, String msg) { logError(label, msg); }
}
