/*
 * Keeps one JSON object in preferences along with the second at which it was saved. load returns
 * that object only within one hour of the save. It returns null when the data is stale, absent,
 * empty or unparseable.
 */
package com.zenvitec.locker;

import org.json.JSONException;
import org.json.JSONObject;

class AllocationCache {
    static final String cacheLogTag = "com.zenvitec.locker.x";

    static void save(JSONObject cache) {
        Prefs.putString("alloc_cache_data", cache.toString());
        Prefs.putInt("alloc_cache_time", DeviceUtils.currentTimeSeconds());
    }

    static JSONObject load() {
        int cachedTime = Prefs.getInt("alloc_cache_time", 0);
        int timeout = 60 * 60;
        int now = DeviceUtils.currentTimeSeconds();
        // A save at second 1000 is readable through second 4600 and expired from 4601. With no
        // save the time defaults to 0, so the cache reads as expired.
        if(now > cachedTime + timeout) {
            Logger.debug(cacheLogTag, "[GET] expired");
            return null;
        }

        String cachedData = Prefs.getString("alloc_cache_data", null);
        if(cachedData == null || cachedData.equals("")) {
            return null;
        }

        JSONObject cache;
        try {
            cache = new JSONObject(cachedData);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        Logger.debug(cacheLogTag, "[GET] success");
        return cache;
    }
}
