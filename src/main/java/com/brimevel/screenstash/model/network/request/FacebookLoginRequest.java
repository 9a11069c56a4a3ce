/*
 * Login request that carries a single token, set once at construction.
 */
package com.brimevel.screenstash.model.network.request;

public class FacebookLoginRequest {

    public final String facebookToken;

    public FacebookLoginRequest(String token) {
        this.facebookToken = token;
    }
}
