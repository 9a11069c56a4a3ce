package com.zenvitec.locker;

import android.util.Log;

/**
 * All output is gated by one static flag, off by default, so every call is a no-op until
 * setEnabled(true).
 */
class Logger {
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

 
}
