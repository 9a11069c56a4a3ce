// Stand-in for the Fyber offer-wall SDK's start call (not served, not rebuilt): keeps the settings
// it is given and starts nothing. Members and names are those the app calls.
package com.fyber;

import android.app.Activity;

public class Fyber {

    private final String appId;
    private String userId;
    private String securityToken;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public void start() {
    }
}
