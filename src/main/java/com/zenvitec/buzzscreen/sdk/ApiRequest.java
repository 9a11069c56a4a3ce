/*
 * Base for the SDK's AdRequest types. The URL is BuzzScreenApi's base URL joined with the subclass
 * path, and the parameters are BuzzScreenApi's base map for the subclass context merged with the
 * subclass's extras. It also builds the check value from the user profile and the campaign, and it
 * disables every request while the device id is 0. The response hooks are empty, so subclasses
 * override only the ones they need.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.locker.AdRequest;
import com.zenvitec.locker.BaseCampaign;
import com.zenvitec.locker.DeviceUtils;

import java.util.Map;

abstract class ApiRequest implements AdRequest {

    @Override
    public String getUrl() {
        return BuzzScreenApi.buildUrl(getPath());
    }

    @Override
    public Map<String, String> getParams(BaseCampaign campaign) {
        // Extras are put after the base map, so an extra with the same key replaces the base
        // value; a null extras map leaves the base map unchanged.
        Map<String, String> params = BuzzScreenApi.buildParams(getContext());

        Map<String, String> extraParams = getExtraParams(campaign);
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        return params;
    }

    @Override
    public String getCheck(BaseCampaign currentCampaign, int reward) {
        // checkParam = [device_id, ifa, token, unit_id, campaign_id, campaign_type, campaign_name, campaign_owner_id, campaign_is_media, slot, reward, base_reward]
        int slot = DeviceUtils.getHourStartTime(0);
        return DeviceInfo.buildCheck(
                Integer.toString(BuzzScreen.getInstance().getUserProfile().getDeviceId()),
                AdvertisingIdProvider.getAdId(),
                BuzzScreen.getInstance().getUserProfile().getUserId(),
                BuzzScreen.getInstance().getUnitId(),
                Integer.toString(currentCampaign.getId()),
                currentCampaign.getType(),
                currentCampaign.getName(),
                currentCampaign.getOwnerIdByString(),
                currentCampaign.getIsMediaByString(),
                slot,
                reward,
                currentCampaign.getCalculatedBaseReward());
    }

    @Override
    public boolean isDisabled() {
        // When the device id is 0, do not request ads to the server
        return BuzzScreen.getInstance().getUserProfile().getDeviceId() == 0;
    }

    @Override
    public boolean isForceEnabled() {
        return false;
    }

    @Override
    public void onResponseSuccess() {
        // Do nothing
    }

    @Override
    public void onResponseError() {
        // Do nothing
    }

    /**
     * Joined to the base URL by BuzzScreenApi.buildUrl; for example, AllocationRequest returns
     * "allocation/".
     */
    protected abstract String getPath();

    protected abstract Map<String, String> getExtraParams(BaseCampaign campaign);

    protected abstract Context getContext();
}
