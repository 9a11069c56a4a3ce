package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.locker.BaseCampaign;

import java.util.HashMap;
import java.util.Map;

/**
 * Impression request. It reports external impressions and clears them once the server accepts
 * them.
 */
class ImpressionRequest extends ApiRequest {
    private Context context;
    private Map<String, Integer> sentImps;

    public ImpressionRequest(Context context) {
        this.context = context;
    }

    @Override
    protected String getPath() {
        return "impression/";
    }

    @Override
    protected Map<String, String> getExtraParams(BaseCampaign campaign) {
        final Map<String, String> extraParams = new HashMap<String, String>();
        // The campaign passed in must be a Campaign instance, or this cast throws.
        extraParams.put("external_click_campaign_id", ((Campaign) campaign).getExternalId());
        sentImps = BuzzScreen.getInstance().externalCounter.copyCounts();
        extraParams.put("external_campaign_imps", BuzzScreen.getInstance().externalCounter.serialize());

        return extraParams;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    /**
     * The sent counts are taken away only on success, so on error the impressions are sent again
     * with the next request, as are those recorded while the request was out.
     */
    @Override
    public void onResponseSuccess() {
        BuzzScreen.getInstance().externalCounter.clear(sentImps);
    }
}
