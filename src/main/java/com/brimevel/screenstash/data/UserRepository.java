/*
 * Gives the rest of the app one place for account data. The current user is read from local
 * preferences, while every login, sign-up, profile and redeem call is passed unchanged to
 * NetworkApi and its Single returned as is. Nothing here stores server responses or picks threads,
 * so any saving of results and any choice of scheduler is left to the caller.
 */
package com.brimevel.screenstash.data;

import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.core.network.NetworkApi;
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

import io.reactivex.Single;

public class UserRepository {

    private final UserPreferences store;
    private final NetworkApi api;

    public UserRepository(final UserPreferences store, final NetworkApi api) {
        this.store = store;
        this.api = api;
    }

    /**
     * A synchronous read from the local store; it makes no network call and does not see
     * server-side changes unless something writes them into the store.
     */
    public User getUser() {
        return store.getUser();
    }

    public Single<LoginResponse> facebookLogin(final FacebookLoginRequest request) {
        return api.facebookLogin(request);
    }

    public Single<LoginResponse> emailLogin(final EmailLoginRequest request) {
        return api.emailLogin(request);
    }

    public Single<LoginResponse> facebookSignUp(final FacebookSignUpRequest request) {
        return api.facebookSignUp(request);
    }

    public Single<LoginResponse> emailSignUp(final EmailSignUpRequest request) {
        return api.emailSignUp(request);
    }

    /**
     * Posts the UserDataRequest to the checkin endpoint; the returned UserResponse is not written
     * to the local store by this method.
     */
    public Single<UserResponse> getUserInfo(final UserDataRequest request) {
        return api.getUserInfo(request);
    }

    public Single<BaseServerResponse> changeName(final ChangeNameRequest request) {
        return api.changeName(request);
    }

    public Single<EstimateResponse> estimate(final RedeemRequest request) {
        return api.estimate(request);
    }

    public Single<BaseServerResponse> redeem(final RedeemRequest request) {
        return api.redeem(request);
    }

}
