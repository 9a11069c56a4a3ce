/*
 * Builds the allocation API request. ApiRequest supplies the URL and the base parameters, and this
 * subclass adds the user's custom targets, the saved page display ratio and the filtered channel
 * ids. When the server answers successfully, it tells BuzzScreen that allocation is done.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.locker.BaseCampaign;

import java.util.HashMap;
import java.util.Map;

class AllocationRequest extends ApiRequest {
    private Context context;

    public AllocationRequest(Context context) {
        this.context = context;
    }

    @Override
    protected String getPath() { return "allocation/"; }

    @Override
    protected Map<String, String> getExtraParams(BaseCampaign campaign) {
        final Map<String, String> extraParams = new HashMap<String, String>();

        final UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        // Slots 1 to 3 are checked, and a slot whose value has length 0 is left out; if only the
        // second target is set, just custom_target_2 is sent.
        for (int i = 1; i <= 3; i++) {
            final String customTarget = userProfile.getCustomTarget(i);
            if (customTarget.length() > 0) {
                extraParams.put(String.format("custom_target_%d", i), customTarget);
            }
        }

        // The ratio is sent under the same key it is stored under, and only when a value has been
        // saved.
        String pageDisplayRatio = Preferences.getString(BuzzScreen.Settings.PAGE_DISPLAY_RATIO.toString(), null);
        if (pageDisplayRatio != null) {
            extraParams.put(BuzzScreen.Settings.PAGE_DISPLAY_RATIO.toString(), pageDisplayRatio);
        }

        extraParams.put("filter_channel_ids", ContentChannelFilter.getSavedConfig(ContentChannelFilter.ContentConfigType.CHANNEL));

        return extraParams;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    public void onResponseSuccess() {
        BuzzScreen.getInstance().onAllocationSuccess();
    }
}
