/*
 * Holds a single Volley request queue created by init. getInstance, add and addIfConsented return
 * null or fail with a null reference until init has run. addIfConsented does not queue a request
 * while privacy consent is needed; it reports a "Consent needed" VolleyError to the request's
 * error listener instead.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;

class RequestManager {
    private static RequestManager instance;
    private RequestQueue queue;

    private RequestManager(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * Each call replaces both the instance and its queue.
     */
    static void init(Context context) {
        instance = new RequestManager(context);
    }

    static RequestManager getInstance() {
        return instance;
    }

    RequestQueue getQueue() {
        return queue;
    }

    static<T> void add(Request<T> request) {
        getInstance().getQueue().add(request);
    }

    static<T> void addIfConsented(Request<T> request) {
        if (PrivacyPolicyHelper.isConsentNeeded()) {
            Logger.debug("RequestManager", "Consent needed");
            final Response.ErrorListener listener = request.getErrorListener();
            if (listener != null) {
                // Posted to the main looper after 50 ms, so the error arrives after this method
                // returns, on the main thread, like a real network failure.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onErrorResponse(new VolleyError("Consent needed"));
                    }
                }, 50);
            }
            return;
        }

        getInstance().getQueue().add(request);
    }
}
