/*
 * Holds one current User and turns the UserRepository calls for login, sign-up and refresh into
 * Singles. Each Single copies the server response into that same User object and then saves it
 * through UserPreferences. Login and sign-up go through loginTransformer, which also marks the
 * user authed, stores the token and writes uid, birth year and gender into the BuzzScreen user
 * profile. refreshUser goes through userDataTransformer, which does neither. Refresh, name change,
 * redeem and estimate all send the token of the user held at the time.
 */
package com.brimevel.screenstash.session;

import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.data.UserRepository;
import com.brimevel.screenstash.model.entities.User;
import com.brimevel.screenstash.model.network.request.ChangeNameRequest;
import com.brimevel.screenstash.model.network.request.EmailLoginRequest;
import com.brimevel.screenstash.model.network.request.EmailSignUpRequest;
import com.brimevel.screenstash.model.network.request.FacebookLoginRequest;
import com.brimevel.screenstash.model.network.request.FacebookSignUpRequest;
import com.brimevel.screenstash.model.network.request.RedeemRequest;
import com.brimevel.screenstash.model.network.request.UserDataRequest;
import com.brimevel.screenstash.model.network.response.BaseServerResponse;
import com.brimevel.screenstash.model.network.response.EstimateResponse;
import com.brimevel.screenstash.model.network.response.LoginResponse;
import com.brimevel.screenstash.model.network.response.UserResponse;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.UserProfile;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserManager {

    private User user;
    private final LockScreenManager lockScreen;
    private final UserRepository api;
    private final UserPreferences preferences;

    public UserManager(LockScreenManager lockScreen, UserRepository api, UserPreferences preferences) {
        this.lockScreen = lockScreen;
        this.api = api;
        this.preferences = preferences;
        // Each apply method changes this object in place rather than replacing it. References
        // obtained from getUser therefore see later updates, until logout swaps in a new object.
        this.user = api.getUser();
    }

    public User getUser() {
        return user;
    }

    public Single<User> loginWithFacebook(String accessToken) {
        return api.facebookLogin(new FacebookLoginRequest(accessToken))
                .compose(loginTransformer())
                .doOnSuccess(FacebookLoginConsumer.create(preferences));
    }

    public Single<User> signUpWithFacebook(String accessToken, String name, boolean gender, long dateOfBirth) {
        // The referrer stored in preferences is sent along with the sign-up fields;
        // signUpWithEmail does the same.
        return api.facebookSignUp(new FacebookSignUpRequest(accessToken, name, gender, dateOfBirth, preferences.getReferrer()))
                .compose(loginTransformer())
                .doOnSuccess(FacebookSignUpConsumer.create(preferences));
    }

    public Single<User> signUpWithEmail(String email, String password, String name, boolean gender, long dateOfBirth) {
        return api.emailSignUp(new EmailSignUpRequest(email, password, name, gender, dateOfBirth, preferences.getReferrer()))
                .compose(loginTransformer())
                .doOnSuccess(EmailSignUpConsumer.create(preferences));
    }

    public Single<User> refreshUser() {
        // The token is read when refreshUser is called, not when the Single is subscribed. A null
        // user throws here, before any request is made.
        return api.getUserInfo(new UserDataRequest(user.token))
                .compose(userDataTransformer())
                .doOnSuccess(UserDataConsumer.create(preferences));
    }

    public Single<BaseServerResponse> changeName(String newName) {
        ChangeNameRequest req = new ChangeNameRequest();
        req.name = newName;
        req.token = user.token;
        // The stored name and the in-memory name change only after the server call succeeds; an
        // error leaves both unchanged.
        return api.changeName(req).doOnSuccess(it -> {
            preferences.setUserName(newName);
            user.name = newName;
        });
    }

    public void logout() {
        lockScreen.logout();
        preferences.clearUser();
        // The held object is replaced only after lockScreen.logout and clearUser have run. Later
        // apply calls therefore no longer change the User that was logged in.
        user = api.getUser();
    }

    public Single<User> loginWithEmail(String email, String password) {
        return api.emailLogin(new EmailLoginRequest(email, password))
                .compose(loginTransformer())
                .doOnSuccess(EmailLoginConsumer.create(preferences));
    }

    public Completable redeem(String method, int amount, String paypalEmail) {
        // After the redeem request succeeds, refreshUser fetches the balance and rewards again.
        // Its User is dropped, so the caller sees only completion or the first error.
        return api.redeem(new RedeemRequest(getUser().token, method, amount, paypalEmail))
                .flatMap(it -> refreshUser())
                .ignoreElement();
    }

    public Single<EstimateResponse> estimateRedeem(String method) {
        // The same request type is reused with an amount of 0 and no email, to ask for an estimate
        // only.
        return api.estimate(new RedeemRequest(getUser().token, method, 0, null));
    }

    /**
     * Multiplies each float by 100 and truncates toward zero. For example, 1.25f gives 125 and
     * 0.999f gives 99. An empty array gives an empty array.
     */
    private int[] toScaledInts(float[] arr) {
        int[] ints = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            ints[i] = (int)(arr[i]*100.0f);
        }
        return ints;
    }

    private User applyLoginResponse(LoginResponse response) {
        UserResponse.User apiUser = response.user;
        // Only this login path sets authed and the token; applyUserResponse leaves both as they
        // were.
        user.authed = true;
        user.uid = apiUser.uid;
        user.minPointsToTransfer = apiUser.minPointsToTransfer;
        user.redeemablePoints = apiUser.balance;
        // The value goes to Date(long), so it is read as milliseconds since the epoch;
        // loginTransformer later takes the birth year from it.
        user.dob = new Date(apiUser.dateOfBirth);
        user.name = apiUser.fullName;
        user.maleGender = apiUser.isMale;
        user.token = response.token;

        // Rewards
        user.currency = response.rewards.currency;
        user.multiplier = response.rewards.multiplier;
        user.points = response.rewards.points;
        user.rewards = toScaledInts(response.rewards.rewards);

        user.peanutLabsUid = apiUser.peanutLabsUid;

        return user;
    }


    /**
     * Copies the same profile and reward fields as applyLoginResponse, except authed and the
     * token.
     */
    private User applyUserResponse(UserResponse.User apiUser, UserResponse.Rewards rewards) {
        user.uid = apiUser.uid;
        user.minPointsToTransfer = apiUser.minPointsToTransfer;
        user.redeemablePoints = apiUser.balance;
        user.dob = new Date(apiUser.dateOfBirth);
        user.name = apiUser.fullName;
        user.maleGender = apiUser.isMale;

        // Rewards
        user.currency = rewards.currency;
        user.multiplier = rewards.multiplier;
        user.points = rewards.points;
        user.rewards = toScaledInts(rewards.rewards);

        user.peanutLabsUid = apiUser.peanutLabsUid;

        return user;
    }

    private void syncUserProfile(final String uid, final int birthYear, final boolean maleGender) {
        UserProfile profile = BuzzScreen.getInstance().getUserProfile();
        profile.setUserId(uid);
        profile.setBirthYear(birthYear);
        profile.setGender(maleGender ? "M" : "F");
    }

    private SingleTransformer<UserResponse, User> userDataTransformer() {
        // fromCallable holds the mutation back until the upstream response arrives. It also turns
        // any exception thrown while copying, such as a null rewards object, into an error of the
        // Single.
        return upstream -> upstream.flatMap(it -> Single.fromCallable(() -> applyUserResponse(it.user, it.rewards)));
    }

    private SingleTransformer<LoginResponse, User> loginTransformer() {
        return upstream -> upstream.flatMap(response -> Single.fromCallable(() -> {
            User u = applyLoginResponse(response);

            // Register the user in BuzzScreen
            final int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(u.dob));
            syncUserProfile(u.uid, year, u.maleGender);

            return u;
        }));
    }

}
