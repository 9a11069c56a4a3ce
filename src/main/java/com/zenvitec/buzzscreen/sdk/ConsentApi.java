package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The privacy-policy calls. They go out whether or not consent is settled, since settling it
 * waits on them.
 */
class ConsentApi {

    /**
     * Receives the parsed policy text, or onError when the request fails.
     */
    interface PolicyListener {
        void onPolicy(boolean consentRequired, String title, String content, String footer);
        void onError();
    }

    /**
     * Receives the outcome of one consent submission.
     */
    interface RevokeListener {
        void onSuccess();
        void onError();
    }

    /**
     * Asks the server for the policy the app named at init; the answer says whether consent is
     * required and gives the text to show.
     */
    static void requestPolicy(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = BuzzScreenApi.buildParams(context);
        // The policy name goes out in lower case under Locale.US, so the value sent does not
        // change with the device language.
        params.put("privacy_policy", BuzzScreen.getInstance().getPrivacyPolicy().name().toLowerCase(Locale.US));
        RequestManager.add(BuzzScreenJsonRequest.create(Request.Method.GET, BuzzScreenApi.buildUrl("privacy_policy/"),
                null, params, listener, errorListener));
    }

    static void fetchPolicy(Context context, final PolicyListener listener) {
        requestPolicy(context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply without use_privacy_policy counts as consent required, so a missing flag
                // still asks the user. Missing text fields become empty strings.
                listener.onPolicy(response.optBoolean("use_privacy_policy", true), response.optString("title"),
                        response.optString("content"), response.optString("footer"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError();
            }
        });
    }

    /**
     * Sends the user's consent (false to revoke it); the server confirms with code 200.
     */
    static void submitRevoke(Context context, boolean consent, final RevokeListener listener) {
        Map<String, String> params = BuzzScreenApi.buildParams(context);
        params.put("consent", Boolean.toString(consent));
        RequestManager.add(BuzzScreenJsonRequest.create(Request.Method.POST, BuzzScreenApi.buildUrl("privacy_policy/revoke/"),
                null, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when code is absent, so a reply without a code counts as
                        // an error, as does any code other than 200.
                        if (response.optInt("code") == 200) {
                            listener.onSuccess();
                        } else {
                            listener.onError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError();
                    }
                }));
    }
}
