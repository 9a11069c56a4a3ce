/*
 * Keeps two comma-separated lists in Prefs, one for ads and one for content, holding keys for
 * campaigns that have been filtered out. addFiltered derives a key with filterKey and appends it
 * to the stored list, capped at 100 entries. An instance reads both lists once in its constructor,
 * so isFiltered on that instance does not see keys added afterwards. Keys come from the creative:
 * the image file name, a hash of the HTML, a hash of the native ad title, or the campaign id.
 */
package com.zenvitec.locker;

class FilterManager {
    final static String TAG = "com.zenvitec.locker.ai";
    private String[] filteredContents;
    private String[] filteredAds;

    FilterManager() {
        filteredAds = Prefs.getString("filtered_ad", "").split(",");
        filteredContents = Prefs.getString("filtered_content", "").split(",");
    }

    /**
     * For an image ad, e.g. ".../img/banner.png" with type T gives "IMAGE:T:" plus the md5 of
     * "banner"; a null result means the campaign is never filtered.
     */
    static private String filterKey(BaseCampaign campaign) {
        if (!campaign.isFilterable()) {
            return null;
        }

        if (!campaign.isAd()) {
            return Integer.toString(campaign.getId());
        }

        BaseAdView adView = campaign.getCreative();
        if (adView instanceof ImageAdView) {
            String[] parts = ((ImageAdView) adView).getImageUrl().split("/");

            // A length of 0 happens only when the URL is made up solely of separators, because
            // split drops trailing empty strings.
            if (parts.length == 0) {
                return null;
            }

            String[] extParts = parts[parts.length - 1].split("\\.");
            if (extParts.length == 0) {
                return null;
            }

            return "IMAGE:" + campaign.getType() + ":" + DeviceUtils.md5(extParts[0]);
        } else if (adView instanceof HtmlAd) {
            String html = ((HtmlAd) adView).getHtml();
            if (DeviceUtils.isNullOrEmpty(html)) {
                return null;
            }

            return "WEB:" + DeviceUtils.md5(html);
        } else if (adView instanceof NativeAdCard) {
            // Native ads are keyed by title so isFilteredNative can match the same ad from its
            // interface object.
            return nativeAdKey(((NativeAdCard) adView).getTitle());
        } else if (adView instanceof VideoOverlayItem) {
            return "VIDEO:" + Integer.toString(campaign.getId());
		}
		
        return null;
    }

    static private String nativeAdKey(String key) {
        if (DeviceUtils.isNullOrEmpty(key))
            return null;
        return "NATIVEAD:" + DeviceUtils.md5(key);
    }

    // maximum number of entries kept in a filter list
    static private final int DEFAULT_FILTER_SIZE = 100;
    static void addFiltered(BaseCampaign campaign) {
        String key = filterKey(campaign);
        if (DeviceUtils.isNullOrEmpty(key))
            return;

        // Ads and content go to separate lists, and each stored list ends with a trailing comma.
        String prefKey = campaign.isAd() ? "filtered_ad" : "filtered_content";
        String filtered = Prefs.getString(prefKey, "");

        // if filtered is equals to limit, remove the first token
        String[] tokens = filtered.split(",");
        // Once the list holds 100 keys, the oldest (first) one is dropped before appending, so the
        // list stays at 100.
        if (tokens.length >= DEFAULT_FILTER_SIZE) {
            // remove the first token
            filtered = filtered.split(",", 2)[1];
        }

        // append new campaign
        filtered += key + ",";
        Prefs.putString(prefKey, filtered);
    }

    private boolean contains(String filterKey, String[] filters) {
        // A null or empty key never matches.
        if (DeviceUtils.isNullOrEmpty(filterKey))
            return false;

        for (String id : filters) {
            if (id.equals(filterKey))
                return true;
        }

        return false;
    }

    boolean isFiltered(BaseCampaign campaign) {
        // Native ad creatives always return false here; isFilteredNative matches them by title.
        if (campaign.getCreative() instanceof NativeAdCard)
            return false;

        String[] filters = campaign.isAd() ? filteredAds : filteredContents;
        if (filters == null || filters.length == 0)
            return false;

        // An empty stored string splits into a single "" element, which means no filters.
        if (filters.length == 1 && filters[0].equals(""))
            return false;

        return contains(filterKey(campaign), filters);
    }

    boolean isFilteredNative(NativeAdInterface nativeAdInterface) {
        if (filteredAds.length == 0)
            return false;

        if (filteredAds.length == 1 && filteredAds[0].equals(""))
            return false;

        return contains(nativeAdKey(nativeAdInterface.getTitle()), filteredAds);
    }
}
