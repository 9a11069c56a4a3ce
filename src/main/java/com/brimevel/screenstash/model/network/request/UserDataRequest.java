/*
 * Request carrying nothing but the inherited token, set by the constructor.
 */
package com.brimevel.screenstash.model.network.request;

public class UserDataRequest extends BaseServerRequest {

    public UserDataRequest(String token) {
        this.token = token;
    }
}
