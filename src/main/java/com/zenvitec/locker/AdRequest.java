/*
 * Source of one ad request: its URL, per-campaign parameters and check string, enable flags and
 * response hooks.
 */
package com.zenvitec.locker;

import java.util.Map;

public interface AdRequest {
    public String getUrl();
    public Map<String, String> getParams(BaseCampaign campaign);
    public String getCheck(BaseCampaign campaign, int version);
    public boolean isForceEnabled();
    public boolean isDisabled();
    public void onResponseSuccess();
    public void onResponseError();
}
