package com.zenvitec.locker;

import android.content.Context;

/**
 * Stand-in for the MoPub native ad adapter, whose ad network is not in this build: it reports the
 * network as unavailable, so AdContent never picks it.
 */
class MoPubNativeAd extends BaseNativeAd {
    static boolean applyFilter() {
        return false;
    }

    MoPubNativeAd(Context context) {
    }

    @Override
    public void loadAd(CampaignInfo info) {
    }
}
