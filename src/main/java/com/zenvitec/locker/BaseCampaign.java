/*
 * Holds one lock-screen campaign: a CampaignData record of settings parsed from server JSON,
 * paired with a BaseAdView creative that AdParser builds from the same JSON. create and
 * createEmpty build instances and pass the data and creative to an optional CampaignFactory, so
 * the caller can supply a subclass. canDisplayNow decides eligibility by checking, in order, the
 * schedule window, the hourly, total and daily impression caps, the allowed hours of day and
 * finally the creative itself. Total and daily counts, and several reward getters, reach
 * CampaignManager through the LockerManager singleton, so LockerManager.init must have run before
 * they are called. Campaigns sort by first-display priority, and equality and hashing use the id
 * alone.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCampaign implements Comparable<BaseCampaign> {
    static final String TAG = "com.zenvitec.locker.c";

    private CampaignData data;

    private BaseAdView creative;

    /**
     * Defaults to true and is only read and written through the public accessor pair below.
     */
    private boolean removeAutomatically = true;

    private boolean flagged = false;

    /**
     * In-memory count compared with data.ipu by isHourlyLimitReached. It rises only through
     * incrementHourlyImpressions and returns to zero only through initHourlyImps. copyFrom leaves
     * it untouched, so a campaign keeps its count when it takes another campaign's data.
     */
    private int hourlyImpressions = 0;

    // TODO 외부에서 선언되어 사용될 상수들.
    public static final String LANDING_BROWSER = "browser";

    public static final String LANDING_CARDVIEW = "cardview";

    public static final String LANDING_OVERLAY = "overlay";

    /**
     * Display type codes compared with data.displayType: "A" allows both first and rolling
     * display, "F" allows only first display and "R" allows only rolling display.
     */
    protected static final String DISPLAY_TYPE_ALL = "A";

    protected static final String DISPLAY_TYPE_FIRST = "F";

    protected static final String DISPLAY_TYPE_ROLLING = "R";

    protected BaseCampaign(CampaignData data, BaseAdView creative) {
        this.data = data;
        this.creative = creative;
    }

    /**
     * Keys read with getInt, getString or getBoolean are required, and a missing or wrongly typed
     * one throws JSONException: id, name, is_ad, type, the four rewards, first_display_weight,
     * first_display_priority, started_at, ended_at and display_type. All other keys fall back to
     * opt defaults such as 0, an empty string or false.
     */
    static BaseCampaign create(CampaignFactory factory, JSONObject json) throws JSONException {

        ArrayList<String> clickBeacons = new ArrayList<>();
        // A missing array leaves an empty list rather than null, so the getters never hand out
        // null lists for parsed campaigns.
        if (json.has("click_beacons")) {
            JSONArray array = json.getJSONArray("click_beacons");
            for (int i = 0; i < array.length(); i++) {
                clickBeacons.add(array.optString(i));
            }
        }

        ArrayList<String> impressionUrls = new ArrayList<>();
        if (json.has("impression_urls")) {
            JSONArray array = json.getJSONArray("impression_urls");
            for (int i = 0; i < array.length(); i++) {
                impressionUrls.add(array.optString(i));
            }
        }

        // Every extra value is stored as a string through optString, whatever its JSON type.
        Map<String, String> extra = new HashMap<>();
        if (json.has("extra")) {
            JSONObject extraJSONObject = json.getJSONObject("extra");
            Iterator<String> iter = extraJSONObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                extra.put(key, extraJSONObject.optString(key));
            }
        }

        // Without a channel object, the id stays 0 and the name stays empty.
        int channelId = 0;
        String channelName = "";
        JSONObject channelObject = json.optJSONObject("channel");
        if (channelObject != null) {
            channelId = channelObject.optInt("id");
            channelName = channelObject.optString("name");
        }
        Bundle extraParams = new Bundle();
        // clean_mode defaults to -1 so that an absent value can be told apart from an explicit 0.
        extraParams.putInt("clean_mode", json.optInt("clean_mode", -1));
        extraParams.putString("source_url", json.optString("source_url", ""));
        extraParams.putBoolean("fix_cardview", json.optBoolean("fix_cardview", false));
        // started_at and ended_at are seconds, compared in canDisplayNow with the calendar time
        // divided by 1000. A missing slot becomes "", which gives an empty hour set, so
        // canDisplayNow rejects such a campaign at every hour.
        CampaignData data = new CampaignData(
                json.getInt("id"),
                json.getString("name"),
                json.getBoolean("is_ad"),
                json.getString("type"),
                json.getInt("landing_reward"),
                json.getInt("unlock_reward"),
                json.getInt("action_reward"),
                json.getInt("base_reward"),
                json.getInt("first_display_weight"),
                json.getInt("first_display_priority"),
                json.getInt("started_at"),
                json.getInt("ended_at"),
                json.optString("slot"),
                json.optInt("ipu"),
                json.optInt("tipu"),
                json.optInt("dipu"),
                json.optString("link_type"),
                json.optString("cpi_type"),
                json.getString("display_type"),
                json.optString("click_url"),
                clickBeacons,
                impressionUrls,
                extra,
                json.optInt("owner_id"),
                json.optBoolean("is_media", false),
                json.optString("redirect_url"),
                json.optString("payload"),
                json.optBoolean("use_web_ua", false),
                extraParams,
                json.optString("landing_type"),
                json.optString("preferred_browser"),
                json.optString("category"),
                channelId,
                channelName,
                json.optBoolean("remove_after_impression", false),
                json.optString("call_to_action")
        );

        BaseAdView creative = AdParser.parse(json);
        // With no factory, a plain BaseCampaign is returned. Otherwise the factory chooses the
        // concrete type from the same data and creative.
        if (factory == null) {
            return new BaseCampaign(data, creative);
        }

        return factory.generate(data, creative);
    }

    BaseAdView getCreative() {
        return creative;
    }

    public String getAdchoiceUrl() {
        return creative.getAdchoiceUrl();
    }

    public String getLinkType() {
        return data.linkType;
    }

    public String getCpiType() {
        return data.cpiType;
    }

    /**
     * The default CampaignData has startedAt and endedAt of 0, so canDisplayNow rejects this
     * campaign at its first check. It also has an empty displayType, so neither
     * isFirstDisplayAllowed nor isRollingDisplay is true.
     */
    static BaseCampaign createEmpty(CampaignFactory factory, Context context) {
        CampaignData data = new CampaignData();
        BaseAdView adView = AdParser.parse(null);
        if (factory == null) {
            return new BaseCampaign(data, adView);
        } else {
            return factory.generate(data, adView);
        }
    }

    /**
     * The other campaign's CampaignData reference is shared rather than copied, so a later change
     * through getCallToAction shows in both. The creative's state is copied into this instance's
     * own creative. The flag, removeAutomatically and the hourly count stay as they were.
     */
    void copyFrom(BaseCampaign other) {
        data = other.data;
        creative.copyFrom(other.creative);
    }

    void incrementHourlyImpressions() {
        hourlyImpressions++;
    }

    boolean canDisplayNow(Calendar calendar) {
        // Milliseconds are truncated to whole seconds. With startedAt 100 and endedAt 200, the
        // timestamps 100 and 200 both pass and 201 fails, so both bounds are inclusive.
        final int currentTimStamp = (int) (calendar.getTimeInMillis() / 1000);
        if (currentTimStamp < data.startedAt || currentTimStamp > data.endedAt) {
            Logger.debug(TAG, String.format("[canDisplayNow] %s timestamp : %d, startedAt : %d, endedAt : %d",
                    toString(), currentTimStamp, data.startedAt, data.endedAt));
            return false;
        }

        // Each cap check returns early and logs why, so only the first failing reason is logged.
        if (isHourlyLimitReached()) {
            Logger.debug(TAG, String.format("[canDisplayNow] %s hourlyImps : %d, ipu : %d ",
                    toString(), hourlyImpressions, data.ipu));
            return false;
        }
        if (isTotalLimitReached()) {
            Logger.debug(TAG, String.format("[canDisplayNow] %s impTotalCount : %d, tipu : %d ",
                    toString(), getTotalImpressionCount(), data.tipu));
            return false;
        }
        if (isDailyLimitReached()) {
            Logger.debug(TAG, String.format("[canDisplayNow] %s impDailyCount : %d, dipu : %d ",
                    toString(), getDailyImpressionCount(), data.dipu));
            return false;
        }

        // HOUR_OF_DAY is 0 to 23 in the calendar's time zone. With slot "9,10,11", the campaign
        // passes only from 9:00 to 11:59.
        if (!data.slots.contains(calendar.get(Calendar.HOUR_OF_DAY))) {
            Logger.debug(TAG, String.format("[canDisplayNow] %s slot : %s, current slot : %d ",
                    toString(), data.slots.toString(), calendar.get(Calendar.HOUR_OF_DAY)));
            return false;
        }

        // The creative gets the final say, using the same seconds timestamp as the window check.
        if (!creative.canDisplayNow(currentTimStamp)) {
            return false;
        }

        return true;
    }

    /**
     * The total count is read from the impression log on each call. A tipu of 0 or less means no
     * limit.
     */
    boolean isTotalLimitReached() {
        return hasTotalLimit()
                && getTotalImpressionCount() >= data.tipu;
    }

    /**
     * The daily count is read from the campaign manager's pending store on each call. A dipu of 0
     * or less means no limit.
     */
    boolean isDailyLimitReached() {
        return hasDailyLimit()
                && getDailyImpressionCount() >= data.dipu;
    }

    /**
     * With ipu 3, the third increment makes hourlyImpressions 3, and 3 >= 3 reports the limit as
     * reached. An ipu of 0 or less disables the check.
     */
    boolean isHourlyLimitReached() {
        return hasHourlyLimit()
                && hourlyImpressions >= data.ipu;
    }

    protected void initHourlyImps() {
        hourlyImpressions = 0;
    }

    public String getType() {
        return data.type;
    }

    int getLandingReward() {
        return data.landingReward;
    }

    int getUnlockReward() {
        return data.unlockReward;
    }

    int getBaseReward() {
        return data.baseReward;
    }

    /**
     * The value comes from CampaignManager.getExtraReward, not from data.baseReward.
     */
    public int getCalculatedBaseReward() {
        return LockerManager.getInstance().getCampaignManager().getExtraReward(this);
    }

    int getFirstDisplayWeight() {
        return data.firstDisplayWeight;
    }

    int getFirstDisplayPriority() {
        return data.firstDisplayPriority;
    }

    /**
     * "A" satisfies both this check and isRollingDisplay.
     */
    boolean isFirstDisplayAllowed() {
        return data.displayType.equals(DISPLAY_TYPE_ALL)
                || data.displayType.equals(DISPLAY_TYPE_FIRST);
    }

    boolean isRollingDisplay() {
        return data.displayType.equals(DISPLAY_TYPE_ALL)
                || data.displayType.equals(DISPLAY_TYPE_ROLLING);
    }

    boolean hasTotalLimit() {
        return data.tipu > 0;
    }

    boolean hasDailyLimit() {
        return data.dipu > 0;
    }

    boolean hasHourlyLimit() {
        return data.ipu > 0;
    }

    ArrayList<String> getImpressionUrls() {
        return data.impressionUrls;
    }

    String getClickUrl() {
        // Only the literal text "null" becomes an empty string. An actual null reference is
        // returned as is.
        if (data.clickUrl != null && data.clickUrl.equals("null")) {
            return "";
        }
        return data.clickUrl;
    }

    ArrayList<String> getClickBeacons() {
        return data.clickBeacons;
    }

    public String getOwnerIdByString() {
        // A non-positive owner id yields an empty string rather than "0".
        if (data.ownerId > 0) {
            return Integer.toString(data.ownerId);
        } else {
            return "";
        }
    }

    public String getExtraByJsonString() {
        // The extra map is serialized anew on each call.
        JSONObject json = new JSONObject(data.extra);
        return json.toString();
    }

    public String getIsMediaByString() {
        return (data.isMedia ? "1" : "0");
    }

    public String getRedirectUrl() {
        return data.redirectUrl;
    }

    public String getPayload() {
        return data.payload;
    }

    /**
     * Returns the amount of reward given for an ad action.
     *
     * @return
     * Amount of reward for an ad action.
     */
    int getActionReward() {
        return data.actionReward;
    }

    /**
     * Returns the amount of reward given for an ad action.
     *
     * @return
     * Amount of reward for an ad action.
     */
    public int getActionPoints() {
        // Reads the same field as getActionReward and differs only in being public.
        return data.actionReward;
    }

    int getTotalImpressionCount() {
        // The count comes from the impression log keyed by campaign id. Like the other singleton
        // lookups, it throws from getInstance if LockerManager.init was never called.
        return LockerManager.getInstance().getCampaignManager().getImpressionLog().getImpressions(data.id);
    }

    int getDailyImpressionCount() {
        return LockerManager.getInstance().getCampaignManager().getPendingStore().getImpressionCount(data.id);
    }

    boolean isRemoveAfterImpression() {
        return data.removeAfterImpression;
    }

    public void setRemoveAutomatically(boolean removeAutomatically) {
        this.removeAutomatically = removeAutomatically;
    }

    public boolean isRemoveAutomatically() {
        return removeAutomatically;
    }

    void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    boolean isFlagged() {
        return this.flagged;
    }

    /**
     * Lower firstDisplayPriority sorts first. For example, priority 2 against 5 gives -3, so the
     * first campaign comes ahead.
     */
    @Override
    public int compareTo(BaseCampaign other) {
        return getFirstDisplayPriority() - other.getFirstDisplayPriority();
    }

    @Override
    public String toString() {
        // Gives, for example, "Sample(7)", or "Sample(7) extra:{k=v}" when extras exist.
        if (data.extra.isEmpty()) {
            return String.format("%s(%d)", data.name, data.id);
        } else {
            return String.format("%s(%d) extra:%s", data.name, data.id, data.extra.toString());
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: both use only the id, so two campaigns with the same id and
        // different data collapse into one entry in a hash set.
        return getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseCampaign)) {
            return false;
        }
        BaseCampaign other = (BaseCampaign) obj;
        if (this.getId() != other.getId()) {
            return false;
        }
        return true;
    }

    public String getName() {
        return data.name;
    }

    public int getLandingPoints() {
        // This method and getLandingPointsWithoutActionPoints differ only in the boolean passed to
        // calculateReward.
        return LockerManager.getInstance().getCampaignManager().calculateReward(this, false);
    }

    public int getLandingPointsWithoutActionPoints() {
        return LockerManager.getInstance().getCampaignManager().calculateReward(this, true);
    }

    public int getUnlockPoints() {
        // The value comes from calculateClickReward, not directly from data.unlockReward.
        return LockerManager.getInstance().getCampaignManager().calculateClickReward(this);
    }

    public String getExtra(String key) {
        // Returns null when the key was not present in the parsed extra object.
        return data.extra.get(key);
    }

    public int getId() {
        return data.id;
    }

    public boolean isAd() {
        return data.isAd;
    }

    public boolean isUseWebUserAgent() {
        return data.useWebUserAgent;
    }

    /**
     * Returns miscellaneous parameters parsed from the campaign JSON.
     *
     * @return
     * Bundle with clean_mode, source_url and fix_cardview.
     */
    public Bundle getExtraParams() {
        return data.extraParams;
    }

    public String getLandingType() {
        return data.landingType;
    }

    public String getPreferredBrowser() {
        return data.preferredBrowser;
    }

    public String getCategory() {
        return data.category;
    }

    public int getChannelId() {
        return data.channelId;
    }

    public String getChannelName() {
        return data.channelName;
    }

    public String getBackgroundImageUrl() {
        return creative.getBackground();
    }

    public Map<String, String> getCreativeExtraData() {
        return creative.getParams();
    }

    public boolean isFilterable() {
        return creative.isFilterable();
    }

    public String getCallToAction() {
        // A non-empty tracking name from the creative overwrites the stored call-to-action for
        // good. Otherwise the parsed value, possibly null or empty, is returned.
        if (!TextUtils.isEmpty(getCreative().getTrackingName())) {
            data.callToAction = getCreative().getTrackingName();
        }
        return data.callToAction;
    }

    /**
     * The field initializers are exactly what createEmpty campaigns carry: zero numbers, empty
     * strings, empty collections, browser landing, and null extraParams, preferredBrowser and
     * callToAction.
     */
    public static class CampaignData {
        int id;
        String name = "";
        boolean isAd;
        String type = "";
        int landingReward, unlockReward, actionReward, baseReward, firstDisplayWeight, firstDisplayPriority, startedAt, endedAt, ipu, tipu, dipu;
        /**
         * Allowed hours of day parsed from the comma-separated slot string. An empty set blocks
         * display at every hour.
         */
        private HashSet<Integer> slots = new HashSet<>();
        String linkType = "", cpiType = "", displayType = "", clickUrl = "";
        ArrayList<String> clickBeacons = new ArrayList<>();
        ArrayList<String> impressionUrls = new ArrayList<>();
        Map<String, String> extra = new HashMap<>();
        int ownerId;
        boolean isMedia;
        String redirectUrl = "";
        String payload = "";
        boolean useWebUserAgent;
        Bundle extraParams;
        String landingType = LANDING_BROWSER;
        String preferredBrowser;
        String category = "";
        int channelId;
        String channelName = "";
        boolean removeAfterImpression;
        String callToAction;

        /**
         * Used only by createEmpty.
         */
        CampaignData() {}

        public CampaignData(
                int id,
                String name,
                boolean isAd,
                String type,
                int landingReward,
                int unlockReward,
                int actionReward,
                int baseReward,
                int firstDisplayWeight,
                int firstDisplayPriority,
                int startedAt,
                int endedAt,
                String slot,
                int ipu, /* hourly impression limit */
                int tipu, /* total impression limit */
                int dipu, /* daily impression limit */
                String linkType,
                String cpiType,
                String displayType,
                String clickUrl,
                ArrayList<String> clickBeacons,
                ArrayList<String> impressionUrls,
                Map<String, String> extra,
                int ownerId,
                boolean isMedia,
                String redirectUrl,
                String payload,
                boolean useWebUserAgent,
                Bundle extraParams,
                String landingType,
                String preferredBrowser,
                String category,
                int channelId,
                String channelName,
                boolean isRemoveAfterImpression,
                String callToAction
        ) {
            this.id = id;
            this.name = name;
            this.isAd = isAd;
            this.type = type;
            this.landingReward = landingReward;
            this.unlockReward = unlockReward;
            this.actionReward = actionReward;
            this.baseReward = baseReward;
            this.firstDisplayWeight = firstDisplayWeight;
            this.firstDisplayPriority = firstDisplayPriority;
            this.startedAt = startedAt;
            this.endedAt = endedAt;
            // Splitting "1,2,,5" yields {1, 2, 5}, because empty pieces are skipped. A non-numeric
            // piece, including one with a space such as " 2", throws NumberFormatException, which
            // escapes create as well.
            for (String s : slot.split(",")) {
                if (s.length() > 0) {
                    slots.add(Integer.parseInt(s));
                }
            }
            this.ipu = ipu;
            this.tipu = tipu;
            this.dipu = dipu;
            this.linkType = linkType;
            this.cpiType = cpiType;
            this.displayType = displayType;
            this.clickUrl = clickUrl;
            this.clickBeacons = clickBeacons;
            this.impressionUrls = impressionUrls;
            this.extra = extra;
            this.ownerId = ownerId;
            this.isMedia = isMedia;
            this.redirectUrl = redirectUrl;
            this.payload = payload;
            this.useWebUserAgent = useWebUserAgent;
            this.extraParams = extraParams;
            this.landingType = landingType;
            this.preferredBrowser = preferredBrowser;
            this.category = category;
            this.channelId = channelId;
            this.channelName = channelName;
            this.removeAfterImpression = isRemoveAfterImpression;
            this.callToAction = callToAction;
        }
    }

    /**
     * Lets the caller return its own BaseCampaign subclass. create and createEmpty use it whenever
     * it is non-null.
     */
    public interface CampaignFactory {
        BaseCampaign generate(CampaignData data, BaseAdView creative);
    }
}
