/*
 * Empty base type shared by the response classes.
 */
package com.brimevel.screenstash.model.network.response;

public class BaseServerResponse {
}
