// Stand-in for the OneSignal push SDK (not served): keeps this device's push subscription in memory
// and sends nothing. Members and names are those the app calls.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /**
     * True from the start; real OneSignal reports subscribed only once the device has registered.
     */
    private static boolean subscribed = true;

    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Turns push notifications for this device on or off. */
    public static void c(boolean subscribe) {
        subscribed = subscribe;
    }

    /** The device's current state; j().a().a() tells whether it is subscribed. */
    public static State j() {
        return new State();
    }

    public static class State {
        public Subscription a() {
            return new Subscription();
        }
    }

    public static class Subscription {
        public boolean a() {
            return subscribed;
        }
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /** Whether to unsubscribe when the user turns notifications off. */
        public Builder a(boolean unsubscribe) {
            return this;
        }

        public void init() {
        }
    }
}
