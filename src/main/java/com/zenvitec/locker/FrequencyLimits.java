package com.zenvitec.locker;

import java.util.Collection;

/**
 * Holds a key, item collection and counters. Only the items accessors are synchronized; the
 * counters, limit (default 10) and interval (default 1) have no locking.
 */
class FrequencyLimits {
    private Collection<String> items;
    private String key;
    private int shownCount = 0;
    private int clickCount = 0;
    private int limit = 10;
    private int interval = 1;

    public synchronized Collection<String> getItems() {
        return items;
    }

    public synchronized void setItems(Collection<String> items) {
        this.items = items;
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
