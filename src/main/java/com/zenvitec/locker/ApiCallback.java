package com.zenvitec.locker;

import org.json.JSONObject;

/**
 * The reply to one ApiClient request.
 */
public interface ApiCallback {
    void onSuccess(JSONObject response);

    /**
     * Called in place of onSuccess, with the failure's status code.
     */
    void onError(int statusCode);
}
