/*
 * Immutable carrier of the three strings an adapter needs to load one ad; NativeAdCard fills them
 * from the creative's JSON, so a missing field arrives as an empty string.
 */
package com.zenvitec.locker;

/**
 * Identifies a native ad slot to its network's adapter.
 */
public class CampaignInfo {
    private final String id;
    private final String publisherId;
    private final String referrerUrl;

    CampaignInfo(String id, String publisherId, String referrerUrl) {
        this.id = id;
        this.publisherId = publisherId;
        this.referrerUrl = referrerUrl;
    }

    public String getId() {
        return id;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }
}
