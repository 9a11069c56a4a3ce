/*
 * Wraps the Facebook SDK login flow for an activity and mirrors the current access token into
 * UserPreferences. The constructor creates a callback manager, takes the shared LoginManager and
 * builds a token tracker. logIn registers the caller's callback and starts a read-permission
 * login, and the activity must forward its result through onActivityResult for that callback to
 * fire. While tracking is started, each token change writes the new token string, or null when the
 * token is cleared, to preferences.
 */
package com.brimevel.screenstash.auth;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class FacebookLoginHelper {

    private final UserPreferences preferences;
    private FacebookTokenTracker tokenTracker;
    private LoginManager loginManager;
    private CallbackManager callbackManager;

    public FacebookLoginHelper(UserPreferences preferences) {
        this.preferences = preferences;
        initialize();
    }

    public void logOut() {
        // Clearing the current token is a token change, so a tracker that is tracking receives it
        // and stores null in preferences.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void initialize() {
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        tokenTracker = new FacebookTokenTracker();
    }

    /**
     * Must be called from the hosting activity's own onActivityResult, or the callback passed to
     * logIn never receives the login result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logIn(AppCompatActivity activity, FacebookCallback<LoginResult> callback) {
        // The callback is registered on each call before the login starts, so the result routed
        // through callbackManager reaches this caller's callback.
        loginManager.registerCallback(callbackManager, callback);
        loginManager.logInWithReadPermissions(activity, getReadPermissions());
    }

    public List<String> getReadPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        return permissions;
    }

    public void startTracking() {
        tokenTracker.startTracking();
    }

    public void stopTracking() {
        tokenTracker.stopTracking();
    }

    private class FacebookTokenTracker extends AccessTokenTracker {

        /**
         * A null current token means logout, and null is written rather than left stale.
         */
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            if (currentAccessToken != null) {
                preferences.setFacebookToken(currentAccessToken.getToken());
            } else {
                preferences.setFacebookToken(null);
            }
        }
    }
}
