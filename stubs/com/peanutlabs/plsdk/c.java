// Stand-in for the Peanut Labs survey SDK's manager (not served, not rebuilt): there is no rewards
// center to open, so opening it reports it opened and closed at once. Names are those the app calls.
package com.peanutlabs.plsdk;

import android.content.Context;

public class c {

    private static final c INSTANCE = new c();

    private a_2 listener;
    private String userId;

    /** The one manager. */
    public static c b() {
        return INSTANCE;
    }

    /** Told when the rewards center opens and closes. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** The user the rewards go to. */
    public void a(String userId) {
        this.userId = userId;
    }

    /** Opens the rewards center. */
    public void a(Context context) {
        if (listener != null) {
            listener.a();
            listener.b();
        }
    }
}
