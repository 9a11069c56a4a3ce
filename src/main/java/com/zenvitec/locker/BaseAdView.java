/*
 * Defines the abstract creative that a campaign displays: subclasses supply loading, view
 * creation, lifecycle hooks, click handling and request parameters, and the base class adds shared
 * defaults. activate re-runs the image loader that a subclass stores in imageLoader while building
 * its view, so activation reloads an image only after a view exists. createOverlayView builds an
 * optional AdChoices icon that, when tapped, lands on the given URL in the campaign's preferred
 * browser.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

public abstract class BaseAdView {
    /**
     * Set by subclasses when they build a view and null until then, which activate checks before
     * reloading.
     */
    protected ImageViewLoader imageLoader;
    abstract void copyFrom(BaseAdView newAdInfo);
    abstract void onStart(Activity activity);
    abstract boolean canDisplayNow(int nowSec);
    abstract boolean load(Context context);
    abstract void onClick(Activity activity, BaseCampaign campaign);
    abstract View createView(Activity activity, BaseCampaign campaign, boolean isStart);
    abstract Map<String, String> getParams();
    abstract boolean isFilterable();
    abstract void reset();
    abstract void onStop();
    abstract void onResume();
    abstract void onPause();
    abstract boolean isReusable();
    abstract String getBackground();

    String getAdchoiceUrl() {
        return "";
    }

    void activate() {
        Logger.debug(getClass().getSimpleName(), "onActivate");

        if (null != imageLoader) {
            imageLoader.load();
        }
    }

    void deactivate(boolean isRemoved) {
        Logger.debug(getClass().getSimpleName(), "onDeactivate:" + isRemoved);
    }

    String getTrackingName() {
        return "";
    }

    /**
     * Takes its value from getBackground, and a null result becomes an empty string, so callers
     * such as CampaignManager.parseCampaigns can call equals on it without a null check.
     */
    String getClickUrlOrEmpty() {
        final String clickUrl = getBackground();
        return (null != clickUrl ? clickUrl : "");
    }

    /**
     * Returns null when no overlay should be shown, so callers must check the result before adding
     * it to a layout.
     */
    View createOverlayView(final Activity activity,
                           final BaseCampaign campaign,
                           final String adChoiceUrl) {
        if (DeviceUtils.isNullOrEmpty(adChoiceUrl)) {
            return null;
        }

        int adChoiceIconResId = LockerManager.getInstance().getAdChoiceIconResId();
        // The value is passed to setImageResource as a resource id, so zero means no overlay. The
        // overlay is also skipped when the AdChoices URL is empty.
        if (0 == adChoiceIconResId) {
            return null;
        }

        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(adChoiceIconResId);
        imageView.setBackgroundColor(Color.parseColor("#E3E4E4"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap lands on the AdChoices URL itself, not on the campaign's click URL.
                LockerManager.getInstance().landingWithPackage(adChoiceUrl,
                        campaign.getPreferredBrowser());
            }
        });
        return imageView;
    }
}
