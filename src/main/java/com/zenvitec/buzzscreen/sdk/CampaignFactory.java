package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.locker.BaseAdView;
import com.zenvitec.locker.Campaign2;

class CampaignFactory implements Campaign2.CampaignFactory {
    @Override
    public Campaign2 generate(Campaign2.CampaignData campaignData, BaseAdView adView) {
        // Every campaign generated here is built as this package's Campaign type.
        return new Campaign(campaignData, adView);
    }
}
