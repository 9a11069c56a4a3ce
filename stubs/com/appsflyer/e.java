// Stand-in for the AppsFlyer install-tracking SDK (not served): starts nothing and reports nothing.
package com.appsflyer;

import android.content.Context;

public class e {

    private static final e instance = new e();

    public static e a() {
        return instance;
    }

    /** Starts tracking installs for the app with the given developer key. */
    public void a(Context application, String devKey) {
    }
}
