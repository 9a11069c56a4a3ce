/*
 * Keeps the in-memory pool of campaigns keyed by id, filled from server pull responses and from
 * the cached last response, and applies the reward and frequency rules used when campaigns are
 * shown. pull sends device and cache parameters, and its success callback passes the JSON to
 * handleResponse. handleResponse applies settings, parses and merges campaigns, drops ones the
 * server no longer sends and reschedules the PeriodicRunner, whose tick pulls again while the
 * screen is off. A per-period impression count and the campaign ids rewarded this hour are
 * persisted through AdPreferences and feed both reward calculations. The API client and listener
 * setters must be called before pull or stop, which use them without null checks.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CampaignManager implements PeriodicRunner.TickListener {
    /**
     * Receives the raw settings object after the manager has applied its own fields. A
     * JSONException it throws ends handleResponse before campaigns are parsed, so the pool is not
     * updated for that response.
     */
    public interface SettingsListener {
        void onSettingsReceived(JSONObject object) throws JSONException;
    }

    static final String TAG = "com.zenvitec.locker.g";
    private Context context;
    private ApiClient apiClient;
    private BaseCampaign.CampaignFactory campaignBuilder;
    private AdRequest pullListener;
    private AdRequest impressionListener;
    private SettingsListener settingsListener;
    /**
     * Campaign pool keyed by campaign id. mergeCampaign adds or updates entries, and
     * removeOldCampaigns and deleteCampaign remove them.
     */
    private SparseArray<BaseCampaign> campaigns = new SparseArray<>();
    private CampaignSelector campaignSelector = new CampaignSelector();
    private FrequencyLimits frequencyLimits = new FrequencyLimits();

    /**
     * Time in seconds of the last successful pull response. It is set even after stop, and
     * refreshStaleAds compares against it.
     */
    private int lastResponseTime = 0;
    /**
     * Time in seconds of the last pull sent; zero means none is recorded, which makes the next
     * pull register the value cache. refreshStaleAds resets it to zero so the next pull passes the
     * interval checks.
     */
    private int lastPullTime = 0;
    /**
     * Rewarded impressions counted in the current base init period, mirrored to AdPreferences as
     * the auto reward count so the value survives restarts.
     */
    private int impressionCount = 0;
    /**
     * Campaign ids that earned a reward in the current hour; the constructor restores them and
     * initHourly clears them.
     */
    private HashSet<Integer> shownCampaignIds = new HashSet<>();
    /**
     * Token from the last handled response, sent back as the cache parameter on the next pull.
     */
    private String cacheToken = "";
    private PeriodicRunner periodicTask = new PeriodicRunner();

    /**
     * Campaigns from the most recent getDisplayCampaigns call, read by getDisplayedCampaign and
     * deleteCampaign.
     */
    private SparseArray<BaseCampaign> displayedCampaigns = new SparseArray<>();
    /**
     * Set by stop so that pull callbacks arriving afterwards are ignored.
     */
    private boolean stopped = false;
    private ImpressionLog impressionLog;
    private PendingStore pendingStore;

    /**
     * Caches device lookups (browser packages, SIM operator) behind suppliers registered by
     * registerValueCache.
     */
    private ValueCache valueCache = new ValueCache();
    /**
     * The request_id of the last handled response, sent back as last_request_id.
     */
    private String lastRequestId = "";

    CampaignManager(Context context) {
        this.context = context;
        periodicTask.setListener(this);

        impressionLog = new ImpressionLog(context);
        pendingStore = new PendingStore(context);
        int lastBaseInitTime = AdPreferences.getLastBaseInitTime();

        // Restores the impression count only while the saved period is still running. Example:
        // with init time 1000 and period 3600, a start at 4000 keeps the count, and a start at
        // 4600 or later resets it.
        if (0 < lastBaseInitTime &&
                DeviceUtils.currentTimeSeconds() < lastBaseInitTime + AdPreferences.getBaseInitPeriod()) {
            impressionCount = AdPreferences.getAutoRewardCount();
        } else {
            resetInitPeriod();
        }
        // The participated list is parsed as hourStart:id1,id2,... Ids are restored only when the
        // stored hour equals the current hour start, so a new hour begins with no campaign marked
        // as shown.
        String participatedCampaignsStr = AdPreferences.getParticipatedCampaigns();
        if (0 < participatedCampaignsStr.length()){
            String [] s = participatedCampaignsStr.split(":");
            if (s[0].equals(Integer.toString(DeviceUtils.getHourStartTime(0)))) {
                String campaignIdList [] = s[1].split(",");
                for (String campaignId : campaignIdList) {
                    // Skips empty items, such as one left by a trailing comma.
                    if (0 < campaignId.length()) {
                        shownCampaignIds.add(Integer.parseInt(campaignId));
                    }
                }
            }
        }
    }

    void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    void setCampaignBuilder(BaseCampaign.CampaignFactory campaignBuilder) {
        this.campaignBuilder = campaignBuilder;
    }

    void setPullListener(AdRequest listener) {
        pullListener = listener;
    }

    void setImpressionListener(AdRequest listener) {
        impressionListener = listener;
    }

    void start() {
        Logger.debug(TAG, "start");
        stopped = false;

        // Replays the last saved response so the pool is filled before any network pull completes.
        JSONObject adInfo = AllocationCache.load();
        if (adInfo != null) {
            handleResponse(adInfo);
        }
    }

    void stop() {
        Logger.debug(TAG, "stop");
        stopped = true;
        stopPeriodicTask();
        cancelPendingRequests();
        // An empty id set makes removeOldCampaigns drop every campaign marked for automatic
        // removal.
        removeOldCampaigns(new HashSet<Integer>());
    }

    /**
     * Unless the pull listener forces it, the request is skipped when pulling is disabled, within
     * 5 seconds of the last pull, or when campaigns exist and the server's pull interval has not
     * passed. Example: interval 600 and last pull at 1000; a call at 1300 reports success without
     * a request, and a call at 1600 sends one.
     */
    void pull(final Map<String, String> extraParams) {
        Logger.debug(TAG, "[pull] called");

        final int now = DeviceUtils.currentTimeSeconds();
        if (!pullListener.isForceEnabled()) {
            if (pullListener.isDisabled()) {
                Logger.debug(TAG, "[pull] disabled");
                return;
            }
            if (now < lastPullTime + 5) {
                Logger.debug(TAG, "[pull] too short time");
                return;
            }
            if (0 < campaigns.size() && 0 < frequencyLimits.getPullInterval() &&
                    now < lastPullTime + frequencyLimits.getPullInterval()) {
                Logger.debug(TAG, "[pull] not now");
                // Reports success so the listener treats the existing pool as current.
                pullListener.onResponseSuccess();
                return;
            }
        }

        if (!DeviceUtils.isNetworkConnected(context)) {
            Logger.debug(TAG, "[pull] network is not connected.");
            return;
        }

        // Registers the cache suppliers whenever no pull is recorded, which also happens after
        // refreshStaleAds resets lastPullTime.
        if (0 == lastPullTime) {
            registerValueCache();
        }

        // Stamped before the request is sent, so later calls within the window are rejected even
        // if the response is slow or fails.
        lastPullTime = now;
        String url = pullListener.getUrl();
        Map<String, String> params = pullListener.getParams(null);
        params.put("timezone", TimeZone.getDefault().getID());

        if (null != cacheToken && cacheToken.length() > 0) {
            params.put("cache", cacheToken);
        }

        // The operator string is split into its first three characters as mcc and the rest as mnc,
        // e.g. 31026 gives mcc 310 and mnc 26.
        String mccMnc = valueCache.lookup("mcc_mnc");
        if (!mccMnc.isEmpty()) {
            params.put("mcc", mccMnc.substring(0, 3));
            params.put("mnc", mccMnc.substring(3));
        }

        params.put("network_type", DeviceUtils.getNetworkTypeName(context));
        params.put("default_browser", valueCache.lookup("default_browser"));
        params.put("installed_browsers", valueCache.lookup("installed_browsers"));
        params.put("last_request_id", lastRequestId);

        // Extra parameters are added last, so they override any default key with the same name.
        if (null != extraParams) {
            params.putAll(extraParams);
        }

        Logger.debug(TAG, params.toString());

        apiClient.requestApi(1, url, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Recorded before the stopped check, so refreshStaleAds sees the response time
                // even after stop.
                lastResponseTime = now;
                if (stopped) {
                    return;
                }

                handleResponse(response);
                // Saved only after the response is handled, so start can replay it later.
                AllocationCache.save(response);
                pullListener.onResponseSuccess();
            }

            @Override
            public void onError(int statusCode) {
                if (stopped) {
                    return;
                }

                pullListener.onResponseError();
            }
        }, true);
    }

    /**
     * A response that has an error key is ignored, leaving the pool and the period unchanged. A
     * missing settings, campaigns or request_period entry throws JSONException, which ends
     * processing at that step, and the steps already done stay applied.
     */
    private void handleResponse(JSONObject response) {
        try {
            if (response.has("error")) {
                return;
            }

            Logger.verbose(TAG, response.toString());

            lastRequestId = response.optString("request_id");
            cacheToken = response.optString("cache");
            JSONObject settings = response.getJSONObject("settings");
            applySettings(settings);

            int baseInitPeriod = settings.optInt("base_init_period");
            if (0 < baseInitPeriod) {
                AdPreferences.setBaseInitPeriod(baseInitPeriod);
            }

            TargetAppFilter targetFilter = new TargetAppFilter(context);
            JSONArray campaigns = response.getJSONArray("campaigns");

            // native_ads entries are appended to the campaigns array and go through the same
            // targeting, filtering and merging.
            JSONArray nativeAds = response.optJSONArray("native_ads");
            if (nativeAds != null) {
                for (int i = 0; i < nativeAds.length(); ++i) {
                    campaigns.put(nativeAds.get(i));
                }
            }
            HashSet<Integer> receivedCampaignIds = parseCampaigns(campaigns, targetFilter);

            Logger.debug(TAG, "[addOrUpdateCampaigns] campaigns :" + receivedCampaignIds.toString());

            impressionLog.flushPending();
            impressionLog.deleteExpired();
            // Campaigns absent from this response, or whose creative failed to load or whose total
            // limit was reached, are not in the received set, so they are removed here if marked
            // for automatic removal.
            removeOldCampaigns(receivedCampaignIds);

            // Reschedules the periodic pull using the server's request_period in seconds.
            updatePeriod(settings.getInt("request_period"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks each entry against app targeting and the filter, merges survivors into the pool and
     * returns the ids whose creative loaded. An exception on one entry skips only that entry.
     */
    private HashSet<Integer> parseCampaigns(JSONArray campaigns, TargetAppFilter targetFilter) {
        HashSet<Integer> receivedCampaignIds = new HashSet<>();
        ArrayList<Integer> updatedCampaignIds = new ArrayList<>();

        FilterManager filterManager = new FilterManager();

        for (int i = 0; i < campaigns.length(); ++i) {
            try {
                JSONObject response = campaigns.getJSONObject(i);
                if (!targetFilter.matchesTargetApp(response)) {
                    Logger.debug(TAG, String.format("[pull] targeting fail %d",
                            response.getInt("id")));
                    continue;
                }
                BaseCampaign newCampaign = BaseCampaign.create(campaignBuilder, response);

                if (filterManager.isFiltered(newCampaign)) {
                    Logger.debug(TAG, String.format("Filtered out : [%d] %s", newCampaign.getId(), newCampaign.getName()));
                    continue;
                }

                BaseCampaign oldCampaign = this.campaigns.get(newCampaign.getId());

                // A pooled campaign counts as updated when its getClickUrlOrEmpty value differs
                // from the new one; these ids go into the broadcast extra.
                if (null != oldCampaign) {
                    if (!newCampaign.getCreative().getClickUrlOrEmpty().equals(
                            oldCampaign.getCreative().getClickUrlOrEmpty())) {
                        updatedCampaignIds.add(newCampaign.getId());

                        Logger.debug(TAG, "creative updated :" + oldCampaign.toString());
                    }
                }

                // mergeCampaign may already have changed the pool before load runs, so a campaign
                // whose creative fails to load stays pooled but is left out of the returned set.
                BaseCampaign mergedCampaign = mergeCampaign(oldCampaign, newCampaign);
                if (mergedCampaign != null) {
                    if (mergedCampaign.getCreative().load(context)) {
                        receivedCampaignIds.add(mergedCampaign.getId());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The pool-changed broadcast is sent after every parse, and it carries
        // updated_campaign_ids only when at least one campaign changed.
        Intent intent = new Intent("com.zenvitec.locker.action.ACTION_CAMPAIGN_POOL_CHANGED");
        if (!updatedCampaignIds.isEmpty()) {
            intent.putIntegerArrayListExtra("updated_campaign_ids", updatedCampaignIds);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return receivedCampaignIds;
    }

    /**
     * Restarts the periodic task only when the period changes or the task is not running.
     * newPeriod is in seconds and is converted to milliseconds, e.g. 300 becomes 300000.
     */
    private void updatePeriod(final int newPeriod) {
        if (newPeriod != frequencyLimits.getRequestPeriod()) {
            Logger.debug(TAG, String.format(
                    "[periodicTaskManager] period is updated. %d -> %d",
                    frequencyLimits.getRequestPeriod(), newPeriod));

            frequencyLimits.setRequestPeriod(newPeriod);

            periodicTask.start(newPeriod * 1000);
        } else {
            if (!periodicTask.isRunning()) {
                Logger.warn(TAG, "[periodicTaskManager] not running. so restart.");
                periodicTask.start(newPeriod * 1000);
            }
        }
    }

    private void stopPeriodicTask() {
        Logger.debug(TAG, "[periodicTaskManager] stop");
        periodicTask.stop();
    }

    private void cancelPendingRequests() {
        Logger.debug(TAG, "stopPendingRequests");
        apiClient.cancelRequests();
    }

    /**
     * Starts a new base init period at the current time with a zero impression count, persisting
     * both values.
     */
    void resetInitPeriod() {
        impressionCount = 0;
        AdPreferences.setAutoRewardCount(impressionCount);
        AdPreferences.setLastBaseInitTime(DeviceUtils.currentTimeSeconds());
    }

    /**
     * True once at least one impression has been counted in the current period.
     */
    boolean isInitialized() {
        return 0 != impressionCount;
    }

    /**
     * Compares against the hour limit, while isImpressionLimitReached uses the base hour limit;
     * both read the same impressionCount.
     */
    private boolean hasImpressionsLeft() {
        return impressionCount < frequencyLimits.getHourLimit();
    }

    private void resetHourlyImps() {
        for (int i = 0 ; i < campaigns.size(); i++) {
            int key = campaigns.keyAt(i);
            campaigns.get(key).initHourlyImps();
        }
    }

    /**
     * The selection replaces displayedCampaigns, so getDisplayedCampaign only finds campaigns from
     * the most recent call.
     */
    ArrayList<BaseCampaign> getDisplayCampaigns(boolean firstOnly) {
        ArrayList<BaseCampaign> displayCampaigns = campaignSelector.selectAds(campaigns, firstOnly);

        displayedCampaigns.clear();
        for (BaseCampaign c : displayCampaigns) {
            displayedCampaigns.append(c.getId(), c);
        }

        return displayCampaigns;
    }

    /**
     * Returns true when any non-empty argument contains any configured word as a substring, and
     * false with no arguments or no words. Matching is case-sensitive: the word sale matches "big
     * sale" but not "SALE".
     */
    public boolean containsFilteringWords(String... ads) {
        Collection<String> filteringWords = frequencyLimits.getFilteringWords();

        if (null == ads || ads.length == 0 || filteringWords == null || filteringWords.isEmpty()) {
            return false;
        }

        for (String sentence : ads) {
            if (sentence == null || sentence.isEmpty()) {
                continue;
            }

            for (String word : filteringWords) {
                if (sentence.contains(word)) {
                    Logger.debug(TAG, "containsFilteringWords - word : " + word + ", sentence : " + sentence);
                    return true;
                }
            }
        }

        return false;
    }

    void recordImpression(BaseCampaign campaign) {
        // Besides counting, this fires impression URLs and records total and daily limits. The
        // campaign leaves the pool only when the server asks for it (remove_after_impression).
        campaign.incrementHourlyImpressions();
        sendTrackingUrls(campaign.getImpressionUrls(), campaign.isUseWebUserAgent());

        if (campaign.hasTotalLimit()) {
            impressionLog.incrementImpression(campaign.getId());
        }

        if (campaign.hasDailyLimit()) {
            pendingStore.recordImpression(campaign.getId());
        }

        if (campaign.isRemoveAfterImpression()) {
            Logger.debug(TAG, "[impression] removeCampaign:" + campaign.toString());
            // Passes false, so only the pool entry is removed and displayedCampaigns keeps its
            // entry.
            deleteCampaign(campaign.getId(), false);
        }
    }

    /**
     * A boot impression is sent as type l with zero reward; otherwise the type is u and the reward
     * comes from calculateClickReward. The callback is told about a positive reward_received, or
     * about a request error.
     */
    void sendImpression(final BaseCampaign campaign, boolean isBoot, final LockerController.LandingCallback callback) {
        if (null == campaign) {
            return;
        }

        String type = "l";
        int actionReward = 0;
        if (false == isBoot) {
            type = "u";
            actionReward = calculateClickReward(campaign);
        }

        String url = impressionListener.getUrl();
        Map<String, String> params = impressionListener.getParams(campaign);
        int baseReward = campaign.getCalculatedBaseReward();

        params.put("reward", Integer.toString(actionReward));
        params.put("click_campaign_id", Integer.toString(campaign.getId()));
        params.put("click_campaign_type", campaign.getType());
        params.put("click_campaign_name", campaign.getName());
        params.put("click_campaign_owner_id", campaign.getOwnerIdByString());
        params.put("click_campaign_is_media", campaign.getIsMediaByString());
        params.put("click_campaign_extra", campaign.getExtraByJsonString());
        params.put("click_campaign_payload", campaign.getPayload());
        params.put("slot", Integer.toString(DeviceUtils.getHourStartTime(0)));
        params.put("base_reward", Integer.toString(baseReward));

        params.put("click_type", type);
        params.put("check", impressionListener.getCheck(campaign, actionReward));
        Logger.debug(TAG, "[impression] params:" + params.toString());

        if (0 < actionReward) {
            // the impression is counted only while the network is connected.
            if (!DeviceUtils.isNetworkConnected(context)) {
                Logger.warn(TAG, "[impression] network is not connected.");
            } else {
                // Calls the int overload, which marks the campaign as shown this hour and raises
                // the period count, so a later calculateClickReward for this campaign returns 0.
                recordImpression(campaign.getId());
            }
        }

        apiClient.requestApi(1, url, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing reward_received is caught below, and onResponseSuccess still runs
                    // afterwards.
                    final int reward = response.getInt("reward_received");
                    Logger.info(TAG, String.format("[impression] success reward : %d", reward));

                    if (reward > 0 && callback != null) {
                        callback.onReceived(reward);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                impressionListener.onResponseSuccess();
            }

            @Override
            public void onError(int statusCode) {
                impressionListener.onResponseError();
                if (callback != null) {
                    callback.onError();
                }
            }
        }, false);
    }

    /**
     * Unlike the campaign overload, this only updates the shown set and the persisted count; no
     * tracking URLs are sent.
     */
    void recordImpression(int campaignId) {
        markShown(campaignId);
        incrementImpressionCount();
    }

    /**
     * Gates only the extra reward added by getExtraReward.
     */
    private boolean isImpressionLimitReached() {
        return impressionCount >= frequencyLimits.getBaseHourLimit();
    }

    void incrementImpressionCount() {
        ++impressionCount;
        AdPreferences.setAutoRewardCount(impressionCount);
    }

    private void clearShownCampaigns() {
        shownCampaignIds.clear();
    }

    void notifyPointsUpdated(BaseCampaign campaign) {
        campaign.setFlagged(true);

        Intent intent = new Intent("com.zenvitec.locker.action.ACTION_UPDATE_CAMPAIGN_POINTS");
        intent.putExtra("campaign_id", campaign.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    boolean isShown(int campaignId) {
        return shownCampaignIds.contains(campaignId);
    }

    /**
     * Persists an id only the first time it is marked, under the current hour start that the
     * constructor compares against.
     */
    void markShown(int campaignId) {
        if (!shownCampaignIds.contains(campaignId)) {
            shownCampaignIds.add(campaignId);

            AdPreferences.addParticipatedCampaign(DeviceUtils.getHourStartTime(0), Integer.toString(campaignId));
        }
    }

    int getExtraReward(BaseCampaign campaign) {
        if (isImpressionLimitReached()) {
            return 0;
        }

        return campaign.getBaseReward();
    }

    /**
     * Adds the action reward unless this is the start view or the campaign is flagged, then adds
     * the landing and extra rewards only if impressions remain and the campaign hasn't been shown
     * this hour. Example: action 5, landing 2, base 3, not shown and under both limits gives 10,
     * or 5 on the start view.
     */
    int calculateReward(BaseCampaign campaign, boolean isStart) {
        if (null == campaign) {
            return 0;
        }

        int reward = 0;
        if (!isStart && !campaign.isFlagged()) {
            reward = campaign.getActionReward();
        }

        if (!hasImpressionsLeft()) {
            return reward;
        }

        if (isShown(campaign.getId())) {
            return reward;
        }

        reward += campaign.getLandingReward() + getExtraReward(campaign);
        return reward;
    }

    /**
     * Unlock reward plus extra reward, or zero when the hour limit is used up or the campaign was
     * already rewarded this hour. Example: unlock 2 and base 3 give 5, or 2 once the base hour
     * limit is reached.
     */
    int calculateClickReward(BaseCampaign campaign) {
        if (null == campaign) {
            return 0;
        }

        if (!hasImpressionsLeft()) {
            return 0;
        }

        if (isShown(campaign.getId())) {
            return 0;
        }

        return campaign.getUnlockReward() + getExtraReward(campaign);
    }

    /**
     * Ids are collected first and deleted afterwards, because deleting during the keyAt walk would
     * change the array's size and positions. Removed campaigns have their creative reset, and
     * campaigns not marked for automatic removal stay even when absent from the new set.
     */
    private void removeOldCampaigns(HashSet<Integer> newCampaignIds) {
        ArrayList<Integer> campaignIdsToRemove = new ArrayList<>();

        for (int i = 0; i < campaigns.size(); i++) {
            int key = campaigns.keyAt(i);
            BaseCampaign campaign = campaigns.get(key);

            if (!newCampaignIds.contains(key) &&
                    null != campaign && campaign.isRemoveAutomatically()) {
                campaignIdsToRemove.add(key);
                campaign.getCreative().reset();
            }
        }

        Logger.debug(TAG, "[removeOldCampaigns] " + campaignIdsToRemove.toString());

        for (Integer id : campaignIdsToRemove) {
            campaigns.delete(id.intValue());
        }
    }

    /**
     * hour_limit, request_trigger, both display ratios and page_limit are required and throw when
     * missing. base_hour_limit keeps its current value when absent, and an empty
     * ad_filtering_words leaves the previous word list in place.
     */
    private void applySettings(JSONObject settings) throws JSONException {
        frequencyLimits.setHourLimit(settings.getInt("hour_limit"));
        frequencyLimits.setBaseHourLimit(settings.optInt("base_hour_limit", frequencyLimits.getBaseHourLimit()));

        frequencyLimits.setRequestTrigger(settings.getInt("request_trigger"));
        campaignSelector.configure(settings.getString("first_display_ratio"),
                settings.getString("page_display_ratio"),
                settings.getInt("page_limit"));

        frequencyLimits.setWebUserAgent(settings.optString("web_ua"));

        String filteringWordsString = settings.optString("ad_filtering_words");
        if (!filteringWordsString.isEmpty()) {
            // Words are split on commas without trimming, so a space after a comma becomes part of
            // the next word.
            frequencyLimits.setFilteringWords(Arrays.asList(filteringWordsString.split(",")));
        }

        if (null != settingsListener) {
            settingsListener.onSettingsReceived(settings);
        }
    }

    /**
     * Merges into the pooled campaign with the same id, or adds the campaign when none exists;
     * returns null when the total limit is reached.
     */
    BaseCampaign getMergedCampaign(BaseCampaign campaign) {
        return mergeCampaign(campaigns.get(campaign.getId()), campaign);
    }

    /**
     * A new campaign is added only if its total limit isn't reached. An existing one is updated in
     * place by copyFrom before the check, so when null is returned it still stays in the pool,
     * holding the new data.
     */
    BaseCampaign mergeCampaign(BaseCampaign campaign, BaseCampaign newCampaign) {
        if (null == campaign) {
            if (newCampaign.isTotalLimitReached()) {
                Logger.debug(TAG, "[reachedTipu] add fail " + newCampaign.toString());
                return null;
            }
            campaigns.put(newCampaign.getId(), newCampaign);
            return newCampaign;
        }

        campaign.copyFrom(newCampaign);
        if (campaign.isTotalLimitReached()) {
            Logger.debug(TAG, "[reachedTipu] update fail " + newCampaign.toString());
            return null;
        }
        return campaign;
    }

    /**
     * Fires every URL and ignores the results. The User-Agent header is set only when the campaign
     * asks for the web user agent; otherwise header stays null.
     */
    private void sendTrackingUrls(ArrayList<String> urls, boolean isUseWebUserAgent) {
        Map<String, String> header = null;
        if (isUseWebUserAgent) {
            header = new HashMap<>();
            header.put("User-Agent", frequencyLimits.getWebUserAgent());
            Logger.debug("Use Custom userAgent", frequencyLimits.getWebUserAgent());
        }

        for (String url : urls) {
            Logger.debug(TAG, "[tracking] " + url);
            apiClient.requestTracking(url, header, null, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // do nothing
                }

                @Override
                public void onError(int statusCode) {
                    // do nothing
                }
            });
        }
    }

    /**
     * Clears the hourly counts and the shown ids in memory. The persisted participated list is
     * keyed by hour start, so the constructor ignores entries from an earlier hour.
     */
    void initHourly() {
        Logger.debug(TAG, "initHourly");

        resetHourlyImps();
        clearShownCampaigns();
    }

    BaseCampaign getDisplayedCampaign(int campaignId) {
        return displayedCampaigns.get(campaignId);
    }

    void sendCampaignTracking(BaseCampaign campaign) {
        sendTrackingUrls(campaign.getClickBeacons(), campaign.isUseWebUserAgent());
    }

    /**
     * When isDisplayed is true the campaign must be in displayedCampaigns, because its creative is
     * reset without a null check.
     */
    void deleteCampaign(int campaignId, boolean isDisplayed) {
        if (isDisplayed) {
            displayedCampaigns.get(campaignId).getCreative().reset();
            displayedCampaigns.delete(campaignId);
        }

        campaigns.delete(campaignId);
    }

    void setSettingsListener(SettingsListener listener) {
        settingsListener = listener;
    }

    @Override
    public void tick() {
        Logger.debug(TAG, "onPeriodicTaskRun");
        if (!DeviceUtils.isScreenOn(context)) {
            this.pull(null);
        }
    }

    /**
     * Reports to the selector whether the first displayed campaign is an ad.
     */
    void onDisplayFirst(BaseCampaign campaign) {
        Logger.debug(TAG, "onDisplayFirst");
        campaignSelector.recordResult(campaign.isAd());
    }

    /**
     * When more than 5 seconds have passed since the last response, clears lastPullTime so the
     * timing checks in pull pass. Example: with a response at 1000, a call at 1006 pulls and a
     * call at 1005 does nothing.
     */
    void refreshStaleAds() {
        int now = DeviceUtils.currentTimeSeconds() ;
        if (now > lastResponseTime + 5) {
            Logger.debug(TAG, "refreshStaleAds : pull");
            lastPullTime = 0;
            pull(null);
        }
    }

    BaseCampaign createCampaign(Context context) {
        return BaseCampaign.createEmpty(campaignBuilder, context);
    }

    ImpressionLog getImpressionLog() {
        return impressionLog;
    }

    PendingStore getPendingStore() {
        return pendingStore;
    }

    int getCampaignCount() {
        return campaigns.size();
    }

    /**
     * The two browser entries share one lifetime, and the SIM operator entry uses twice that
     * value.
     */
    private void registerValueCache() {
        valueCache.store("installed_browsers", new ValueCache.CachedValue(new ValueCache.CachedValue.Supplier() {
            @Override
            public String fetch() {
                return TextUtils.join(",", DeviceUtils.getBrowserPackages(context));
            }
        }, 21600));

        valueCache.store("default_browser", new ValueCache.CachedValue(new ValueCache.CachedValue.Supplier() {
            @Override
            public String fetch() {
                return DeviceUtils.getDefaultBrowserPackage(context);
            }
        }, 21600));

        valueCache.store("mcc_mnc", new ValueCache.CachedValue(new ValueCache.CachedValue.Supplier() {
            @Override
            public String fetch() {
                return DeviceUtils.getSimOperator(context);
            }
        }, 43200));
    }
}
