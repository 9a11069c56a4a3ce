/*
 * Requests the policy settings through ConsentApi and turns the Volley reply into one Callback
 * call: onLoaded with four fields read from the JSON, or onFailed on any error.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Loads the privacy-policy settings for the service, which shows no dialog.
 */
class PrivacyPolicyLoader {

    interface Callback {
        void onLoaded(boolean usePrivacyPolicy, String cpi, String deviceId, String deviceModel);
        void onFailed();
    }

    static void load(Context context, final Callback callback) {
        ConsentApi.requestPolicy(context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing use_privacy_policy reads as true, and a missing string field reads as
                // an empty string rather than null.
                callback.onLoaded(response.optBoolean("use_privacy_policy", true), response.optString("cpi"),
                        response.optString("device_id"), response.optString("device_model"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailed();
            }
        });
    }
}
