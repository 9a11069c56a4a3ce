// Stand-in for Fyber's request callback (not served): a(Intent) gets the offer wall to start,
// a(d) the error. Names are those the app calls.
package com.fyber.g;

import android.content.Intent;

public abstract class c {

    public abstract void a(Intent offerWall);

    public abstract void a(d error);
}
