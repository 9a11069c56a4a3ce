package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.locker.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds three kinds of counts. A per-token map counts events in memory and supports a
 * snapshot-then-subtract cycle, so counts recorded while a request is in flight survive. Plain
 * impression and add counters, with limits that default to 3, live only in the object. The
 * external impression and add totals are kept in Preferences per day number and read as zero once
 * the day changes.
 */
class ExternalCounter {

    private HashMap<String, Integer> counts = new HashMap<>();
    private int impressionCount = 0;
    private int maxImpressions = 3;
    private int maxAdds = 3;
    private int addCount = 0;

    /**
     * Joins entries as key followed by count, comma-separated, in HashMap order; the keys already
     * end in "::". Example: {"a::"=2, "b::"=1} may give "a::2,b::1". An empty map gives "".
     */
    String serialize() {
        StringBuilder builder = new StringBuilder();
        for (String key: counts.keySet()) {
            builder.append(key);
            builder.append(counts.get(key).toString());
            builder.append(",");
        }

        if (builder.length() > 0) {
            return builder.substring(0, builder.length() -1);
        }

        return builder.toString();
    }

    void increment(String token) {
        // The "::" suffix is part of the stored key, so clear must be given keys from copyCounts,
        // not raw tokens.
        token = token.concat("::");
        if (counts.containsKey(token)) {
            Integer c = counts.get(token) + 1;
            counts.put(token, c);
        } else {
            counts.put(token, 1);
        }
    }

    HashMap<String, Integer> copyCounts() {
        // Returns a snapshot to send; pass the same map to clear afterwards.
        return new HashMap<>(counts);
    }

    /**
     * Takes away the counts a request sent; counts recorded since then stay.
     */
    void clear(Map<String, Integer> sent) {
        // Example: a snapshot holds a::=3, later increments raise it to 5, and clear leaves 2. A
        // count at or below the sent value, or one already gone, is removed.
        for (Map.Entry<String, Integer> entry : sent.entrySet()) {
            Integer count = counts.get(entry.getKey());
            if (count != null && count > entry.getValue()) {
                counts.put(entry.getKey(), count - entry.getValue());
            } else {
                counts.remove(entry.getKey());
            }
        }
    }

    int getImpressionCount() {
        return impressionCount;
    }

    void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    int getMaxImpressions() {
        return maxImpressions;
    }

    void setMaxImpressions(int maxImpressions) {
        this.maxImpressions = maxImpressions;
    }

    int getMaxAdds() {
        return maxAdds;
    }

    void setMaxAdds(int maxAdds) {
        this.maxAdds = maxAdds;
    }

    int getAddCount() {
        return addCount;
    }

    void setAddCount(int addCount) {
        this.addCount = addCount;
    }

    int getExternalImpressionCount() {
        return getDailyCount("external_impression_day", "external_impression_count");
    }

    /**
     * Increments today's count; it never sets it to zero.
     */
    void incrementExternalImpressionCount() {
        incrementDailyCount("external_impression_day", "external_impression_count");
    }

    int getExternalAddCount() {
        return getDailyCount("external_add_day", "external_add_count");
    }

    void incrementExternalAddCount() {
        incrementDailyCount("external_add_day", "external_add_count");
    }

    private int getDailyCount(String dayKey, String countKey) {
        // A stale day reads as 0 without resetting storage; the reset happens on the next
        // increment.
        int savedDay = Preferences.getInt(dayKey, 0);
        int today = DeviceUtils.getDayNumber();

        if (savedDay == today) {
            return Preferences.getInt(countKey, 0);
        } else {
            return 0;
        }
    }

    private void incrementDailyCount(String dayKey, String countKey) {
        // Example: saved day 10 with count 4, called on day 11, stores day 11 with count 1; called
        // again on day 11, the count becomes 2.
        int savedDay = Preferences.getInt(dayKey, 0);
        int today = DeviceUtils.getDayNumber();

        if (savedDay == today) {
            Preferences.putInt(countKey, Preferences.getInt(countKey, 0) + 1);
        } else {
            Preferences.putInt(dayKey, today);
            Preferences.putInt(countKey, 1);
        }
    }
}
