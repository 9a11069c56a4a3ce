/*
 * Adds a token string to the user and rewards data of UserResponse.
 */
package com.brimevel.screenstash.model.network.response;

public class LoginResponse extends UserResponse {

    public String token;

}
