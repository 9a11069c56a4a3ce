package com.zenvitec.locker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Adapter between a native ad network and AdContent. An adapter loads one ad for a CampaignInfo
 * and binds it into the container it creates; until an ad is loaded it has nothing to show, which
 * is what these defaults answer.
 */
public abstract class BaseNativeAd {
    /**
     * Called with the slot to fill. Until an ad has loaded, every default below reports nothing to
     * show.
     */
    public abstract void loadAd(CampaignInfo info);

    /**
     * False by default, so an adapter that never loads an ad is never shown.
     */
    public boolean shouldShow() {
        return false;
    }

    public String getTitle() {
        return "";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public String getAdvertiser() {
        return "";
    }

    public String getPrice() {
        return "";
    }

    public int getViewType() {
        return 0;
    }

    public View createPrivacyIcon() {
        return null;
    }

    /**
     * -1 is the default for both the width and height limits.
     */
    public int getMaxWidth() {
        return -1;
    }

    public int getMaxHeight() {
        return -1;
    }

    /**
     * The default is an empty FrameLayout that the ad is then bound into.
     */
    public ViewGroup createContainer(Context context) {
        return new FrameLayout(context);
    }

    /**
     * False means nothing was bound to parent.
     */
    public boolean bindTo(ViewGroup parent) {
        return false;
    }

    public void onDisplay() {}

    public void removeViews() {}

    public void clearView() {}

    public void destroyAd() {}
}
