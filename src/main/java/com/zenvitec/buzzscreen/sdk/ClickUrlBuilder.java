/*
 * Fills the placeholders of a campaign click URL. The identifying values for the check are read
 * back from the URL's own query parameters; the token is the exception and comes from the user
 * profile. A check is built from these values, the current hour slot and the given rewards. Then
 * each __name__ placeholder in the raw string is replaced with its value.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.locker.BaseCampaign;
import com.zenvitec.locker.ClickUrlProvider;
import com.zenvitec.locker.DeviceUtils;

class ClickUrlBuilder implements ClickUrlProvider {
    private Context context;

    public ClickUrlBuilder(Context context) {
        this.context = context;
    }

    @Override
    public String getClickUrl(String initialUrl, BaseCampaign campaign, int reward, int baseReward) {
        // getQueryParameter gives null for a parameter missing from the URL, and such nulls are
        // passed to buildCheck as they are.
        Uri url = Uri.parse(initialUrl);

        String deviceId = url.getQueryParameter("device_id");
        String ifa = url.getQueryParameter("ifa");
        String token = BuzzScreen.getInstance().getUserProfile().getUserId();
        String unitId = url.getQueryParameter("unit_id");
        String campaignId = url.getQueryParameter("campaign_id");
        String campaignType = url.getQueryParameter("campaign_type");
        String campaignName = url.getQueryParameter("campaign_name");
        String campaignOwnerId = url.getQueryParameter("campaign_owner_id");
        String campaignIsMedia = url.getQueryParameter("campaign_is_media");

        int slot = DeviceUtils.getHourStartTime(0);
        String check = DeviceInfo.buildCheck(deviceId, ifa, token, unitId, campaignId, campaignType,
                campaignName, campaignOwnerId, campaignIsMedia, slot, reward, baseReward);

        // Replacement works on the raw string, so a placeholder is filled wherever it appears. The
        // same slot goes into __slot__ and into the check. Slot, timestamp, rewards and check are
        // inserted unencoded, while the token, extra, payload and package name are URL-encoded.
        return initialUrl
                .replace("__slot__", Integer.toString(slot))
                .replace("__device_timestamp__", Integer.toString(DeviceUtils.currentTimeSeconds()))
                .replace("__reward__", Integer.toString(reward))
                .replace("__base_reward__", Integer.toString(baseReward))
                .replace("__unit_device_token__", DeviceUtils.urlEncode(BuzzScreen.getInstance().getUserProfile().getUserId()))
                .replace("__check__", check)
                .replace("__campaign_extra__", DeviceUtils.urlEncode(campaign.getExtraByJsonString()))
                .replace("__campaign_payload__", DeviceUtils.urlEncode(campaign.getPayload()))
                .replace("__package__", DeviceUtils.urlEncode(context.getPackageName()));
    }
}
