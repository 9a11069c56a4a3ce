/*
 * Declares the Retrofit HTTP endpoints the app calls. Eight POST methods send a request object as
 * the JSON body to a path relative to the configured base URL. Two GET methods fetch whatever full
 * URL the caller passes. Every method returns an RxJava Single that emits one decoded response or
 * an error, and nothing is sent until it is subscribed.
 */
package com.brimevel.screenstash.core.network;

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
import com.google.gson.JsonObject;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface NetworkApi {

    @POST("signup/facebook")
    Single<LoginResponse> facebookSignUp(@Body FacebookSignUpRequest request);
    @POST("signin/facebook")
    Single<LoginResponse> facebookLogin(@Body FacebookLoginRequest request);
    @POST("signup/email")
    Single<LoginResponse> emailSignUp(@Body EmailSignUpRequest request);
    @POST("signin/email")
    Single<LoginResponse> emailLogin(@Body EmailLoginRequest request);
    @POST("checkin")
    Single<UserResponse> getUserInfo(@Body UserDataRequest request);
    @POST("changeName")
    Single<BaseServerResponse> changeName(@Body ChangeNameRequest request);
    /**
     * estimate and redeem take the same RedeemRequest body type, so one request object can be sent
     * to both endpoints.
     */
    @POST("estimate")
    Single<EstimateResponse> estimate(@Body RedeemRequest request);
    @POST("redeem")
    Single<BaseServerResponse> redeem(@Body RedeemRequest request);

    @GET
    Single<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * The response is parsed only as a generic Gson JsonObject; WeatherRepository builds the full
     * URL and reads the fields itself.
     */
    @GET
    Single<JsonObject> requestWeather(@Url String fileUrl);

}
