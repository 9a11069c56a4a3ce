package com.zenvitec.locker;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the engine's requests to the ad server; the app supplies it through
 * LockerManager.setApiClient.
 */
public interface ApiClient {
    /**
     * @param method 0 for GET, 1 for POST
     * @param params form parameters, or null
     */
    void requestApi(int method, String url, Map<String, String> params, ApiCallback callback, boolean longerTimeout);

    /**
     * A tracking GET whose reply is ignored; headers may be null.
     */
    void requestTracking(String url, Map<String, String> headers, Map<String, String> params, ApiCallback callback);

    /**
     * Sends a JSON body instead of form parameters. longerTimeout works as in requestApi.
     */
    void requestApiWithJson(String url, JSONObject body, ApiCallback callback, boolean longerTimeout);

    /**
     * Cancels requests that have not yet answered.
     */
    void cancelRequests();
}
