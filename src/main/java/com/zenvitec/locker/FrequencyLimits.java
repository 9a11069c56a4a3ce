package com.zenvitec.locker;

import java.util.Collection;

/**
 * Holds the allocation settings (hour limits, request period, pull interval, web user agent and
 * the ad filtering words as items), a key and counters. Only the items accessors are synchronized;
 * the counters, limit (default 10) and interval (default 1) have no locking.
 */
class FrequencyLimits {
    private Collection<String> items;
    private int requestPeriod;
    private int hourLimit;
    private int baseHourLimit;
    // The server's request_trigger: the least seconds between two pulls while campaigns are held.
    private int pullInterval;
    private String webUserAgent = "";
    private String key;
    private int shownCount = 0;
    private int clickCount = 0;
    private int limit = 10;
    private int interval = 1;

    public synchronized Collection<String> getFilteringWords() {
        return items;
    }

    public synchronized void setFilteringWords(Collection<String> items) {
        this.items = items;
    }

    int getRequestPeriod() {
        return requestPeriod;
    }

    void setRequestPeriod(int requestPeriod) {
        this.requestPeriod = requestPeriod;
    }

    int getHourLimit() {
        return hourLimit;
    }

    void setHourLimit(int hourLimit) {
        this.hourLimit = hourLimit;
    }

    int getBaseHourLimit() {
        return baseHourLimit;
    }

    void setBaseHourLimit(int baseHourLimit) {
        this.baseHourLimit = baseHourLimit;
    }

    int getPullInterval() {
        return pullInterval;
    }

    void setRequestTrigger(int requestTrigger) {
        this.pullInterval = requestTrigger;
    }

    String getWebUserAgent() {
        return webUserAgent;
    }

    void setWebUserAgent(String webUserAgent) {
        this.webUserAgent = webUserAgent;
    }

    public int getShownCount() {
        return shownCount;
    }

    public void setShownCount(int shownCount) {
        this.shownCount = shownCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
