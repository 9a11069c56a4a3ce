/*
 * Maps string keys to CachedValue entries that fetch a string from a Supplier and refresh it
 * lazily, on read, once their ttl in seconds has passed. Each entry fetches once when it is built,
 * and lookup returns null for unknown keys.
 */
package com.zenvitec.locker;

import java.util.HashMap;
import java.util.Map;

class ValueCache {
    private Map<String, CachedValue> entries;
    ValueCache() {
        entries = new HashMap<String, CachedValue>();
    }
    void store(String key, CachedValue value) {
        entries.put(key, value);
    }
    String lookup(String key) {
        CachedValue entry = entries.get(key);
        if (entry != null) {
            return entry.getValue();
        }
        return null;
    }
    static class CachedValue {
        private Supplier source;
        private String value;
        private int ttl;
        int lastUpdate;

        CachedValue(Supplier source, int ttl) {
            lastUpdate = 0;
            this.source = source;
            this.ttl = ttl;

            // The timestamp is taken before the first fetch, so the ttl counts from when that
            // fetch started.
            lastUpdate = DeviceUtils.currentTimeSeconds();
            value = source.fetch();
        }

        private String getValue() {
            // A ttl of -1 keeps the first fetched value forever
            if (ttl == -1) {
                return value;
            }

            int now = DeviceUtils.currentTimeSeconds();
            // With lastUpdate 100 and ttl 60, reads up to second 159 return the cached value, and
            // a read at 160 fetches again and sets lastUpdate to 160; a ttl of 0 fetches on every
            // read.
            if (now >= lastUpdate + ttl) {
                lastUpdate = now;
                value = source.fetch();
            }
            return value;
        }

        interface Supplier {
            String fetch();
        }

    }
}
