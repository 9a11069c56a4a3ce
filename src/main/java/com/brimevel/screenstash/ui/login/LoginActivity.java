/*
 * Signs a user in with Facebook, or sends them on to email sign-in or sign-up. A Facebook tap runs
 * the helper's login; on success the access token goes to UserManager, a signed-in user opens the
 * tutorial, and a 404 from the server leads to finishSignUp, which fetches the profile and opens
 * the Facebook sign-up form. Other failures are logged and shown as one server-error toast. The
 * helper's tracking runs from onCreate to onDestroy, and activity results must be forwarded to it
 * for the login callback to fire.
 */
package com.brimevel.screenstash.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.auth.FacebookLoginHelper;
import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseProgressActivity;
import com.brimevel.screenstash.utils.RxSchedulers;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

import javax.inject.Inject;

import retrofit2.HttpException;
import timber.log.Timber;

/**
 * A signed-out user's first screen: continue with Facebook, sign in or sign up by email. A Facebook
 * user without an account yet goes on to finish sign-up with the token, name and gender.
 */
public class LoginActivity extends BaseProgressActivity {

    /**
     * These fields stay null until the inject call in onCreate.
     */
    @Inject
    FacebookLoginHelper facebookLoginHelper;

    @Inject
    UserManager userManager;

    @Inject
    UserPreferences userPreferences;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before the listeners and startTracking, which use these fields and the
        // base class's screenNavigator that the same call fills.
        LockScreenApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_login);
        findViewById(R.id.facebookLoginButton).setOnClickListener(v -> loginWithFacebook());
        findViewById(R.id.emailLoginButton).setOnClickListener(v -> screenNavigator.startEmailLogin(this));
        findViewById(R.id.emailSignUpTextView).setOnClickListener(v -> screenNavigator.startEmailSignUp(this));
        // Paired with stopTracking in onDestroy; finishSignUp reads the token that this tracking
        // keeps in the preferences.
        facebookLoginHelper.startTracking();
    }

    @Override
    protected void onDestroy() {
        facebookLoginHelper.stopTracking();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login screen reports back through this result, so it is passed to the
        // helper on every call.
        facebookLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void loginWithFacebook() {
        facebookLoginHelper.logIn(this, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signIn(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Timber.tag("LoginActivity").e(error);
                showServerError();
            }
        });
    }

    private void signIn(AccessToken accessToken) {
        showProgress();
        // doFinally hides the progress after either outcome, so it never stays up after a success
        // or an error.
        userManager.loginWithFacebook(accessToken.getToken())
                .compose(RxSchedulers.singleSchedulers())
                .doFinally(this::hideProgress)
                .subscribe(user -> {
                    screenNavigator.startTutorial(this, false);
                    // Finishing here means back from the tutorial does not return to login.
                    finish();
                }, throwable -> {
                    // 404: this Facebook user has no account yet
                    if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
                        finishSignUp(accessToken);
                    } else {
                        Timber.tag("LoginActivity").e(throwable);
                        showServerError();
                    }
                });
    }

    /**
     * Reads the name and gender from the Facebook profile; without them the sign-up form starts
     * empty, with its default gender.
     */
    private void finishSignUp(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (profile, response) -> {
            // optString with a null fallback gives null for a missing name, and a failed request
            // gives a null profile, so the form then starts with no name.
            String name = profile != null ? profile.optString("name", null) : null;
            // Male unless the gender is exactly "female": a null profile, a missing gender or any
            // other value all give true.
            boolean isMale = profile == null || !"female".equals(profile.optString("gender"));
            // the token tracker has kept the signed-in token in the preferences
            screenNavigator.startFacebookFinishSignUp(this, userPreferences.getFacebookToken(), name, isMale);
        });
        Bundle parameters = new Bundle();
        // Limits the profile request to the two fields the sign-up form needs.
        parameters.putString("fields", "name,gender");
        request.setParameters(parameters);
        // Returns at once; the callback above runs later, after doFinally has already hidden the
        // progress.
        request.executeAsync();
    }

    private void showServerError() {
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
    }
}
