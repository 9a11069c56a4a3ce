/*
 * Immutable email and password pair; unlike the token requests it does not extend the base
 * request.
 */
package com.brimevel.screenstash.model.network.request;

public class EmailLoginRequest {

    public final String email;
    public final String password;

    public EmailLoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
