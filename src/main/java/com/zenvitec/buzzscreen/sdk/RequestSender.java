/*
 * Implements the locker's ApiClient on a Volley request queue. Each request method first refuses
 * to start when available memory is under 1 MiB, then builds a Volley request and hands it to
 * enqueue. While privacy consent is needed, enqueue holds back every request and reports an error
 * instead. The API calls get a single attempt with a 2.5 or 5 second timeout and deliver results
 * to the caller's ApiCallback, using code 0 for every error. cancelRequests cancels everything in
 * the queue.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RequestSender implements com.zenvitec.locker.ApiClient {
    /**
     * One queue per sender, created from the given context; cancelRequests acts on every request
     * in this queue.
     */
    RequestQueue requestQueue;

    public RequestSender(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Process each request. If the consent does not exist, return Volley error.
     */
    private <T> void enqueue(final Request<T> request) {
        // While consent is needed, the request is never added to the queue, so nothing is sent.
        // Tracking requests have a null error listener and therefore get no callback in this case.
        if (PrivacyPolicyHelper.isConsentNeeded()) {
            Logger.debug("LockerRequestInterface", "Consent needed");
            final Response.ErrorListener errorListener = request.getErrorListener();
            if (errorListener != null) {
                // error callback should be done in asynchronous way
                Handler uiHandler = new Handler(Looper.getMainLooper());
                // The error is posted to the main thread 50 ms later, so the callback arrives
                // after the request method has returned, as a network error would.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorListener.onErrorResponse(new VolleyError("Consent needed"));
                    }
                }, 50);
            }
        } else {
            requestQueue.add(request);
        }
    }

    /**
     * Tracking request with extra headers. The response is ignored.
     */
    @Override
    public void requestTracking(String url, final Map<String, String> headers, Map<String, String> params, com.zenvitec.locker.ApiCallback callback) {
        // 1024 * 1024 bytes is 1 MiB; below that, the tracking request is dropped without any
        // callback.
        if (DeviceInfo.getAvailableMemory() < 1024 * 1024) {
            Logger.warn("LockerRequestInterface", "Can not request. Not enough memory");
            return;
        }

        // This two-listener StringRequest constructor sends a GET. The response is ignored, and
        // the null error listener means failures are not reported.
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Do nothing
                    }
                }, null) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> returnedParams = super.getHeaders();
                if (returnedParams == null || returnedParams.equals(Collections.emptyMap())) {
                    // When returnedParams is Collections.emptyMap method is provided, an exception is thrown. So create new HashMap
                    returnedParams = new HashMap<String, String>();
                }

                if (headers != null && !headers.isEmpty()) {
                    // The caller's headers are laid over the defaults and replace any default with
                    // the same name.
                    returnedParams.putAll(headers);
                }

                return returnedParams;
            }
        };

        enqueue(request);
    }

    /**
     * JSON request
     */
    @Override
    public void requestApi(int requestMethod, String url, Map<String, String> headers,
                             final com.zenvitec.locker.ApiCallback callback, boolean longerTimeout) {
        if (DeviceInfo.getAvailableMemory() < 1024 * 1024) {
            // Do not request if there is not enough memory
            Logger.warn("LockerRequestInterface", "Can not request. Not enough memory");
            // Unlike tracking, API calls report the memory refusal through callback.onError(0).
            callback.onError(0);
            return;
        }
        BuzzScreenJsonRequest request = BuzzScreenJsonRequest.create(
                requestMethod,
                url,
                null,
                headers,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        callback.onError(0);
                    }
                });

        // With longerTimeout false, there is a single 2500 ms attempt: a retry count of 0 means
        // Volley does not retry, and the multiplier of 1 would leave the timeout unchanged anyway.
        int timeoutVal = longerTimeout ? 5000 : 2500;
        int retryCount = 0;
        float backoffMultiplier = 1f;
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutVal,
                retryCount, backoffMultiplier);
        request.setRetryPolicy(retryPolicy);

        enqueue(request);
    }

    /**
     * JSON POST request
     */
    @Override
    public void requestApiWithJson(String url, JSONObject params,
                                     final com.zenvitec.locker.ApiCallback callback, boolean longerTimeout) {
        if (DeviceInfo.getAvailableMemory() < 1024 * 1024) {
            // Do not request if there is not enough memory
            Logger.warn("LockerRequestInterface", "Can not request. Not enough memory");
            callback.onError(0);
            return;
        }

        // params is sent as the JSON body of the POST.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        callback.onError(0);
                    }
                });

        int timeoutVal = longerTimeout ? 5000 : 2500;
        int retryCount = 0;
        float backoffMultiplier = 1f;
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutVal,
                retryCount, backoffMultiplier);
        request.setRetryPolicy(retryPolicy);

        enqueue(request);
    }

    @Override
    public void cancelRequests() {
        // The filter accepts every request, so all queued and running requests are cancelled, and
        // Volley delivers no response or error to any of them.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
