/*
 * Offers verbose, debug, warn and error methods that all discard their arguments, so calling them
 * has no effect.
 */
package com.zenvitec.buzzscreen.sdk;

class Logger {

    public static void verbose(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }

    public static void warn(String tag, String message) {
    }

    public static void error(String tag, String message) {
    }
}
