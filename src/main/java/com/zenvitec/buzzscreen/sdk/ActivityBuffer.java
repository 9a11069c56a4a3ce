/*
 * Keeps activity records as one comma-joined string of JSON objects in a pluggable storage, and
 * hands them to a sender as a single JSONArray batch. add normally appends to storage, but while a
 * flush is waiting for its callback it appends to the in-memory pendingLogs string instead. Either
 * callback moves pendingLogs back into storage and clears the syncing flag, so the order is flush,
 * then add calls, then onSuccess or onError. appendLog bounds growth by dropping the oldest 100
 * items once the text is at least 1000 characters and holds 200 or more items.
 */
package com.zenvitec.buzzscreen.sdk;

import android.text.TextUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityBuffer {

    /**
     * True from the moment flush hands items to the sender until the sender calls back; while set,
     * add writes to pendingLogs instead of storage.
     */
    private boolean syncing = false;
    private String pendingLogs = "";
    private BufferStorage storage;

    interface BufferStorage {
        void setLogs(String logs);
        String getLogs();
    }

    interface BufferSender {
        void send(JSONArray items, BufferCallback callback);
    }

    interface BufferCallback {
        void onSuccess(JSONObject response);
        void onError(int requestPeriod);
    }

    ActivityBuffer(BufferStorage storage) {
        this.storage = storage;
    }

    void add(String item) {
        if (syncing) {
            pendingLogs = appendLog(pendingLogs, item);
        } else {
            String logs = appendLog(storage.getLogs(), item);
            storage.setLogs(logs);
        }
    }

    String getPendingLogs() {
        return pendingLogs;
    }

    /**
     * Text under 1000 characters is appended to without counting items. Example: 250 items over
     * 1000 characters split into 250 parts, parts 100 to 249 are kept (150 items), and the new
     * item makes 151.
     */
    private String appendLog(String allLogs, String item) {
        if (!TextUtils.isEmpty(allLogs)) {
            if (allLogs.length() < 1000) {
                item = allLogs + "," + item;
            } else {
                // Split only at the commas between items, where one object ends and the next begins.
                String[] splitLog = allLogs.split("(?<=\\}),(?=\\{)");
                if (splitLog.length < 200) {
                    item = allLogs + "," + item;
                } else {
                    String maintainedLog = TextUtils.join(",", Arrays.copyOfRange(
                            splitLog, 100, splitLog.length
                    ));
                    item = maintainedLog + "," + item;
                }
            }
        }

        return item;
    }

    /**
     * Storage is read and emptied before sending, so every add during the request goes to
     * pendingLogs. items is null when storage is empty or the text does not parse, and the sender
     * still gets called with null.
     */
    void flush(BufferSender sender) {
        JSONArray items = null;
        try {
            items = toJsonArray(storage.getLogs());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clearStorage();

        syncing = true;

        sender.send(items, new BufferCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Storage was emptied by flush and add avoided it while syncing, so this write
                // only restores the items that arrived during the request.
                if (!TextUtils.isEmpty(pendingLogs)) {
                    storage.setLogs(pendingLogs);
                    pendingLogs = "";
                }
                syncing = false;
            }

            @Override
            public void onError(int requestPeriod) {
                if (!TextUtils.isEmpty(pendingLogs)) {
                    storage.setLogs(pendingLogs);
                    pendingLogs = "";
                }
                syncing = false;
            }
        });
    }

    private JSONArray toJsonArray(String string) throws JSONException {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        // Wrapping "{...},{...}" in brackets is what turns the comma-joined storage text into a
        // valid JSON array.
        return new JSONArray("[" + string + "]");
    }

    private void clearStorage() {
        storage.setLogs("");
    }
}
