/*
 * Video overlay item, read from the same JSON as its parent class, whose view holds only the
 * player.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

class BackgroundLocker extends VideoOverlayItem {

    BackgroundLocker(JSONObject obj) throws JSONException {
        super(obj);
    }

    //this returns a black full-size container holding the player view.
    @Override
    View createItemView(Activity context, FrameLayout playerView) {
        RelativeLayout overlay = new RelativeLayout(context);
        // The 0xff alpha byte makes the black fully opaque.
        overlay.setBackgroundColor(0xff000000);
        overlay.addView(playerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return overlay;
    }
}
