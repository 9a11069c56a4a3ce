/*
 * Request carrying a new name plus the inherited token field.
 */
package com.brimevel.screenstash.model.network.request;

public class ChangeNameRequest extends BaseServerRequest {

    public String name;
}
