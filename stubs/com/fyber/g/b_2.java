// Stand-in for Fyber's offer-wall request (not served, not rebuilt): there is no offer wall to
// fetch, so every request answers through its callback with an error. Names are those the app calls.
package com.fyber.g;

import android.content.Context;

public class b_2 {

    private final c callback;

    private b_2(c callback) {
        this.callback = callback;
    }

    /** A request whose answer goes to the callback. */
    public static b_2 a(c callback) {
        return new b_2(callback);
    }

    /** Whether the offer wall closes when the user follows an offer. */
    public b_2 a(boolean closeOnRedirect) {
        return this;
    }

    /** Sends the request. */
    public void a(Context context) {
        callback.a(new d("the offer wall service is not available"));
    }
}
