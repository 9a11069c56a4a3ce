/*
 * Abstract base giving authenticated request types a shared token field.
 */
package com.brimevel.screenstash.model.network.request;

public abstract class BaseServerRequest {

    public String token;
}
