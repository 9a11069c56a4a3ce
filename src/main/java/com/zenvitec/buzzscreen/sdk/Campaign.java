package com.zenvitec.buzzscreen.sdk;

import android.net.Uri;

import com.zenvitec.locker.BaseAdView;
import com.zenvitec.locker.BaseCampaign;
import com.zenvitec.locker.DeviceUtils;
import com.zenvitec.locker.ImageAdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A campaign that can also represent an external campaign of type "X", supplied by the app.
 */
public class Campaign extends BaseCampaign {
    private String externalId = "";

    Campaign(BaseCampaign.CampaignData data, BaseAdView adView) {
        super(data, adView);
    }

    void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Check out this campaign is external.
     * @return True if this campaign is external.
     */
    public boolean isExternal() {
        return getType().equals("X");
    }
    /**
     * Get external campaign id.
     * @return The external campaign id, or an empty string if none was set.
     */
    public String getExternalId() {
        return externalId;
    }

    @Override
    protected void initHourlyImps() {
        // External campaigns skip the hourly impression setup.
        if (!isExternal()) {
            super.initHourlyImps();
        }
    }

    /**
     * Create an external campaign.
     *
     * @param externalId a String id of the external campaign.
     * @param campaignName a String name of the campaign.
     * @param imageUrl a String image url displays on the locker.
     * @param landingUrl a String url the click redirects to.
     * @param coin an int coin amount of the campaign.
     * @param absoluteEndAt an int number of seconds from now until the campaign ends.
     * @param maxDailyImpressions an int maximum of daily impressions.
     * @return A campaign object created.
     */
    public static Campaign createExternal(
            String externalId,
            String campaignName,
            String imageUrl,
            String landingUrl,
            int coin,
            int absoluteEndAt,
            int maxDailyImpressions) {
        int impAt = DeviceUtils.currentTimeSeconds();
        // The external counter's impression count is used as the campaign id, so ids depend on the
        // counter's state at creation.
        int impressionCount = BuzzScreen.getInstance().externalCounter.getImpressionCount();
        int addCount = BuzzScreen.getInstance().externalCounter.getAddCount();

        String redirectUrl = buildRedirectUrl(landingUrl, Integer.toString(impressionCount), "X", campaignName, externalId);
        Campaign campaign = new Campaign(new BaseCampaign.CampaignData(
                impressionCount,
                campaignName,
                true,
                "X",
                coin,
                0,
                0,
                addCount,
                1,
                1,
                impAt,
                impAt + absoluteEndAt,
                "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23",
                maxDailyImpressions,
                0,
                0,
                "0",
                "",
                "F",
                redirectUrl,
                new ArrayList<String>(),
                new ArrayList<String>(),
                new HashMap<String, String>(),
                0,
                true,
                "",
                "",
                false,
                null,
                "",
                "",
                "",
                0,
                "",
                false,
                ""),
                new ImageAdView(imageUrl, redirectUrl));
        campaign.setExternalId(externalId);
        // External campaigns stay in the pool until they are updated explicitly.
        campaign.setRemoveAutomatically(false);
        return campaign;
    }

    private static String buildRedirectUrl(String redirectUrl,
                                           String campaignId,
                                           String campaignType,
                                           String campaignName,
                                           String externalCampaignId) {
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        String url = BuzzScreenApi.buildUrl("external/click_redirect/");
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("device_id", Integer.toString(userProfile.getDeviceId()))
                .appendQueryParameter("unit_id", BuzzScreen.getInstance().getUnitId())
                .appendQueryParameter("ifa", AdvertisingIdProvider.getAdId())
                .appendQueryParameter("unit_device_token", userProfile.getUserId())
                .appendQueryParameter("reward", "__reward__")
                .appendQueryParameter("base_reward", "__base_reward__")
                .appendQueryParameter("campaign_id", campaignId)
                .appendQueryParameter("campaign_type", campaignType)
                .appendQueryParameter("campaign_name", campaignName)
                .appendQueryParameter("campaign_owner_id", "")
                .appendQueryParameter("campaign_is_media", "1")
                .appendQueryParameter("redirect_url", redirectUrl)
                .appendQueryParameter("slot", "__slot__")
                .appendQueryParameter("check", "__check__")
                .appendQueryParameter("external_campaign_id", externalCampaignId)
                .build().toString();
    }
}
