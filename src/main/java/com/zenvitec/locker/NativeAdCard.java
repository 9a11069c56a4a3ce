/*
 * Wraps one AdContent built from the creative's JSON and forwards the card's lifecycle to it: load
 * fetches the network ad, createView makes and binds its container, onStart, onResume and onPause
 * pass on showing and pausing, and reset destroys it. The title and body feed both the word check
 * in canDisplayNow and the params map.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creative of type "SDK": a native ad that a network adapter loads through AdContent. It shows
 * only while the loaded ad is fresh and neither hidden by the user nor holding a filtered word.
 */
class NativeAdCard extends BaseAdView implements NativeAdInterface {
    private AdContent content;

    NativeAdCard(JSONObject json) throws JSONException {
        // adapter is required, so a creative without it throws JSONException out of this
        // constructor. expire defaults to 3600 and reload to 0.
        content = new AdContent(json.getString("adapter"),
                new CampaignInfo(json.optString("id"), json.optString("publisher_id"), json.optString("referrer_url")),
                json.optInt("expire", 3600), json.optInt("reload", 0), json.optString("extra"));
    }

    @Override
    public String getTitle() {
        return content.getTitle();
    }

    @Override
    void copyFrom(BaseAdView other) {
        // A card of another type is ignored, and this content stays as it was.
        if (other instanceof NativeAdCard) {
            content.copyFrom(((NativeAdCard) other).content);
        }
    }

    @Override
    boolean load(Context context) {
        return content.load(context);
    }

    @Override
    boolean canDisplayNow(int nowSec) {
        // Stops at the first false: freshness at nowSec, then the user's hidden native ads, then
        // the campaign's filtered words over the title and body.
        return content.isAvailable(nowSec)
                && !new FilterManager().isFilteredNative(this)
                && !LockerManager.getInstance().getCampaignManager().containsFilteringWords(getTitle(), content.getBody());
    }

    @Override
    View createView(Activity activity, BaseCampaign campaign, boolean isStart) {
        ViewGroup container = content.createView(activity);
        // If the adapter gives no container, an empty FrameLayout is returned, so the caller still
        // gets a view, only a blank one.
        if (container == null) {
            return new FrameLayout(activity);
        }
        content.bindTo(container);
        return container;
    }

    @Override
    void onStart(Activity activity) {
        content.onShown();
    }

    @Override
    void onResume() {
        content.resume();
    }

    @Override
    void onPause() {
        content.pause();
    }

    @Override
    void onStop() { }

    @Override
    void reset() {
        content.destroy();
    }

    // The network's own view takes the clicks.
    @Override
    boolean isReusable() {
        return false;
    }

    @Override
    void onClick(Activity activity, BaseCampaign campaign) { }

    @Override
    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("title", getTitle());
        params.put("body", content.getBody());
        return params;
    }

    @Override
    String getBackground() {
        return content.getImageUrl();
    }

    @Override
    boolean isFilterable() {
        return true;
    }
}
