/*
 * Implements the locker base campaign factory by wrapping each campaign's data and ad view in a
 * new Campaign.
 */
package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.locker.BaseAdView;
import com.zenvitec.locker.BaseCampaign;

class CampaignFactory implements BaseCampaign.CampaignFactory {
    @Override
    public BaseCampaign generate(BaseCampaign.CampaignData campaignData, BaseAdView adView) {
        return new Campaign(campaignData, adView);
    }
}
