/*
 * Records visited activities and named screens as small JSON items and buffers them through
 * ActivityBuffer, with this class as the buffer's storage. The storage is kept in Preferences keys
 * suffixed with the device id. track drops every record while privacy consent is needed, and drops
 * records whose type the stored type filter excludes. After adding a record, it posts the buffered
 * batch to the "activity/" endpoint through Volley at most once per request period. Each server
 * response updates the period, the type filter and the user's gudid, which later calls read back.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitec.locker.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityTracker implements ActivityBuffer.BufferStorage {

    private ActivityBuffer buffer;

    private String lockerClassName;
    private Context appContext;
    private String deviceId;

    ActivityTracker(Context appContext, String lockerClassName) {
        this.appContext = appContext;
        this.lockerClassName = lockerClassName;
        // Read once here, because every device-scoped Preferences key built by deviceKey depends
        // on it.
        this.deviceId = DeviceInfo.getDeviceId(appContext);
        // Passing this as the storage makes the buffer read and write the logs Preferences entry
        // directly.
        buffer = new ActivityBuffer(this);
    }

    void trackActivity(Activity activity) {
        track(new ActivityRecord(activity));
    }

    void trackScreen(String screenName) {
        track(new ActivityRecord(screenName, "screen"));
    }

    /**
     * Steps run in a fixed order: consent check, serialize, filter, buffer, then the send check. A
     * record that is filtered out never reaches the buffer and never triggers a send.
     */
    void track(ActivityRecord record) {

        if (PrivacyPolicyHelper.isConsentNeeded()) {
            Logger.debug("ActivityTracker", "Consent needed");
            return;
        }

        String item = record.toJsonString();

        // Filter screens manually.
        if (!record.matchesFilter(getTypeFilter())) {
            Logger.verbose("ActivityTracker", "filter out :" + item);
            return; // Do not add log item.
        }

        Logger.verbose("ActivityTracker", "addToLocal:" + item);

        buffer.add(item);
        if (shouldSend()) {
            sendBufferedLogs();
        }
    }

    private void sendBufferedLogs() {
        buffer.flush(new ActivityBuffer.BufferSender() {
            @Override
            public void send(JSONArray items, final ActivityBuffer.BufferCallback callback) {

                // When the buffer was empty, items is null, and Android's JSONObject.put with a
                // null value leaves "activities" out of the request body.
                JSONObject params = new JSONObject(BuzzScreenApi.buildParams(appContext));
                try {
                    params.put("activities", items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.verbose("ActivityTracker", "params:" + params.toString());

                RequestManager.getInstance().getQueue().add(new JsonObjectRequest(
                        BuzzScreenApi.buildUrl("activity/"),
                        params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                // optInt yields 0 when "period" is missing, and with a period of 0
                                // shouldSend sends on any later call at least a second after the
                                // last send. A missing "type_filter" stores "", which
                                // matchesFilter treats as rejecting every type.
                                setRequestPeriod(response.optInt("period"));
                                setTypeFilter(response.optString("type_filter"));
                                setUserGudid(response.optString("gudid"));

                                callback.onSuccess(response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logger.verbose("ActivityTracker", "addToLocal buffer before error call:" + buffer.getPendingLogs());
                                // The period argument is ignored by the buffer's callback, and the
                                // callback only restores records queued during the request.
                                callback.onError(0);
                                Logger.verbose("ActivityTracker", "addToLocal buffer after error call:" + buffer.getPendingLogs());
                            }
                        }
                ));
            }
        });
    }

    /**
     * The send time is saved before the request is made, so a failed request still waits a full
     * period. Example with the default of 600: last send 1000 means now 1500 returns false, while
     * now 1601 stores 1601 and returns true. A stored 0 means no send has happened yet.
     */
    private boolean shouldSend() {
        int time = Preferences.getInt(deviceKey("activity_tracker_last_send_time"), 0);
        int now = DeviceUtils.currentTimeSeconds();
        if (time == 0 || now > (time + getRequestPeriod())) {
            Preferences.putInt(deviceKey("activity_tracker_last_send_time"), now);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setLogs(String logs) {
        Preferences.putString(deviceKey("activity_tracker_logs"), logs);
    }

    @Override
    public String getLogs() {
        return Preferences.getString(deviceKey("activity_tracker_logs"), "");
    }

    private int getRequestPeriod() {
        return Preferences.getInt(deviceKey("activity_tracker_request_period"), 600);
    }

    private void setRequestPeriod(int period) {
        Preferences.putInt(deviceKey("activity_tracker_request_period"), period);
    }

    /**
     * Builds keys such as "activity_tracker_logs_" followed by the device id, so each device id
     * gets its own logs, period and send time.
     */
    private String deviceKey(String key) {
        return String.format("%s_%s", key, deviceId);
    }

    /**
     * Unlike the other tracker keys, the type filter is not suffixed with the device id.
     */
    private void setTypeFilter(String typeFilter) {
        Preferences.putString("activity_tracker_type_filter", typeFilter);
    }

    private String getTypeFilter() {
        return Preferences.getString("activity_tracker_type_filter", "all");
    }

    /**
     * Writes only when the value differs; a response without "gudid" yields "", which replaces any
     * stored non-empty id.
     */
    private void setUserGudid(String gudid) {
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        if (!userProfile.getGudid().equals(gudid)) {
            userProfile.setGudid(gudid);
        }
    }

    /**
     * One visit record of name, time in seconds and type. For activities, the type is "locker"
     * when the class name equals lockerClassName, else "launcher" if DeviceInfo says so, else
     * "others".
     */
    private class ActivityRecord {

        private String name;
        private int timestamp;
        private String type;

        ActivityRecord(Activity activity) {
            name = activity.getClass().getName();
            timestamp = DeviceUtils.currentTimeSeconds();
            if (name.equals(lockerClassName)) {
                type = "locker";
            } else {
                if (DeviceInfo.isLauncher(activity)) {
                    type = "launcher";
                } else {
                    type = "others";
                }
            }
        }

        ActivityRecord(String name, String type) {
            this.timestamp = DeviceUtils.currentTimeSeconds();
            this.name = name;
            this.type = type;
        }

        /**
         * "all" passes everything and "" passes nothing; any other filter is a case-insensitive
         * substring test on the type. Example: "Locker,Launcher" becomes "locker,launcher", which
         * contains "locker" but not "others".
         */
        boolean matchesFilter(String typeFilter) {
            String filter = typeFilter.toLowerCase();
            if (filter.equals("all")) {
                return true;
            }
            if (filter.equals("")) {
                return false;
            }
            return filter.contains(type);
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("name", name)
                    .put("timestamp", timestamp)
                    .put("type", type);
        }

        /**
         * Returns "" when serialization fails, and track still buffers that empty string.
         */
        public String toJsonString() {
            try {
                return this.toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
