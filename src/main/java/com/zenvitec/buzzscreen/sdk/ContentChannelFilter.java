/*
 * Keeps the list of unfollowed content channel ids as a comma-joined string in Preferences, newest
 * first, and keeps it in step with the server. The first pull merges the server copy with the
 * local one and posts back any local ids the server lacked; edits made through the dialog post the
 * whole list again. fetchChannels looks up names for the saved ids and shows a dialog in which
 * checking a channel removes it from the filter. Every string or flag saved here is also broadcast
 * through SettingsBroadcaster when settings sync is enabled.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvitec.locker.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ContentChannelFilter {
    private static final String TAG = "h";

    enum ContentConfigType {
        CHANNEL("channel");

        private String key;
        ContentConfigType(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return this.key;
        }

        /**
         * Every type maps to one preference key; CHANNEL is the only type.
         */
        public String getPrefKey() {
            switch(this) {
                case CHANNEL:
                default:
                    return "filtered_content_channels";
            }
        }
    }

    /**
     * Returns false and stores nothing when id is already filtered. Otherwise id goes to the
     * front; if the list already holds more than 100 ids the last one is dropped first, so the
     * list tops out at 101. Example: "5,3" plus 7 becomes "7,5,3". The change is saved locally
     * only.
     */
    static boolean addFilteredChannel(Context context, int id) {
        ArrayList<String> channelList = getChannelList(ContentConfigType.CHANNEL);
        if(channelList.contains(String.valueOf(id))) {
            return false;
        }
        else {
            if(channelList.size() > 100) {
                channelList.remove(channelList.size() - 1);
            }
            channelList.add(0, String.valueOf(id));
            saveStringPreference(context, ContentConfigType.CHANNEL.getPrefKey(), TextUtils.join(",", channelList));
        }
        return true;
    }

    /**
     * Removes the first matching id. An id that is not in the list leaves it unchanged, but the
     * list is still saved and broadcast.
     */
    private static void removeFilteredChannel(Context context, int id) {
        ArrayList<String> channelList = getChannelList(ContentConfigType.CHANNEL);
        channelList.remove(String.valueOf(id));
        saveStringPreference(context, ContentConfigType.CHANNEL.getPrefKey(), TextUtils.join(",", channelList));
    }

    /**
     * Returns the comma separated strings containing all of the filtered channels
     */
    static String getSavedConfig(ContentConfigType type) {
        return Preferences.getString(type.getPrefKey(), "");
    }

    static ArrayList<String> getChannelList(ContentConfigType type) {
        // Each call returns a fresh mutable list, because Arrays.asList alone is fixed-size, so
        // callers can add or remove entries without touching storage.
        if(DeviceUtils.isNullOrEmpty(getSavedConfig(type))) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(getSavedConfig(type).split(",")));
        }
    }

    interface ContentConfigCallback {
        /**
         * Throughout this file onSuccess signals completion and is followed by onData or onFail
         * for the outcome.
         */
        void onSuccess();
        void onData(JSONObject response);
        void onFail();
    }

    /**
     * Pull config from remote and merge it with local config
     * To do this, it will check the completion of the action as once.
     */
    static void pullContentConfigIfNeeded(final Context context, final ContentConfigCallback callback) {
        // Once the pulled flag is set, the callback gets onSuccess at once and no request is made.
        // The wrapper forwards only onSuccess, which requestContentConfig sends on every outcome,
        // so callers get one onSuccess either way and never onData or onFail.
        if(Preferences.getBoolean("pulled_content_config", false)) {
            Logger.verbose(TAG, "pullContentConfigsIfNecessary - completed");
            if(callback != null) {
                callback.onSuccess();
            }
            return;
        }

        ContentConfigCallback contentConfigCallback = new ContentConfigCallback() {
            @Override
            public void onSuccess() {
                if(callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onData(JSONObject response) {}

            @Override
            public void onFail() {}
        };
        // requestContentConfig sets "pulled_content_config" to true once it gets a response
        BuzzScreenApi.requestContentConfig(context, contentConfigCallback);
    }

    static void mergeConfig(Context context, ContentConfigType type, String remoteConfig) {
        // Four cases. Both empty: nothing happens. Only local filled: local is posted to the
        // server. Only remote filled: the remote string is adopted as-is. Both filled: each local
        // id missing remotely is prepended, the first 100 are kept, and the result is saved and
        // posted if anything was added. Example: local "1,4" and remote "3" give "4,1,3", since
        // each missing id is put at index 0 in turn.
        ArrayList<String> savedList = ContentChannelFilter.getChannelList(type);

        if(DeviceUtils.isNullOrEmpty(remoteConfig)) {
            if(savedList.size() == 0) {
                // do nothing
                return;
            } else {
                // if result is empty and local is not empty, push local data to remote
                BuzzScreenApi.postContentConfig(context, type, null);
                return;
            }

        } else {
            // if local is empty and result is not empty, apply the config to local
            if(savedList.size() == 0) {
                // The remote string is saved without trimming or posting.
                saveStringPreference(context, type.getPrefKey(), remoteConfig);
                return;

            } else {
                boolean diff = false;
                List<String> remoteList = new ArrayList<>(Arrays.asList(remoteConfig.split(",")));
                for (int i = 0; i < savedList.size(); i++) {
                    if (!remoteList.contains(savedList.get(i))) {
                        remoteList.add(0, savedList.get(i));
                        diff = true;
                    }
                }

                String mergedValue;
                if (remoteList.size() > 100) {
                    // Trimming keeps the front, where the added local ids sit, and drops the tail
                    // of the remote list.
                    List<String> trimmedList = remoteList.subList(0, 100);
                    mergedValue = TextUtils.join(",", trimmedList);
                } else {
                    mergedValue = TextUtils.join(",", remoteList);
                }
                // save merged local config
                saveStringPreference(context, type.getPrefKey(), mergedValue);

                // push it to remote
                if (diff == true) {
                    BuzzScreenApi.postContentConfig(context, type, null);
                }
            }
        }
    }

    static void fetchChannels(final Context context, final String title, final ContentConfigCallback callback) {
        // Requests the saved ids from the server and builds an unchecked dialog entry for each,
        // named from channels.<id>.name in the reply. If any saved id is missing from the reply, a
        // JSONException skips the dialog and reports onFail. On a network error the caller gets
        // onSuccess, then onFail.
        ContentChannelFilter.ContentConfigCallback remoteCallback = new ContentConfigCallback() {
            @Override
            public void onSuccess() {
                if(callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onData(JSONObject response) {
                try {
                    Logger.verbose(TAG, "requestGetChannels response : " + response.toString());
                    JSONObject channels = response.getJSONObject("channels");
                    ArrayList<String> channelIdList = getChannelList(ContentConfigType.CHANNEL);
                    List<ContentChannel> contentChannelList = new ArrayList<>();

                    for(int i = 0; i < channelIdList.size(); i++) {
                        String id = channelIdList.get(i);
                        String name = channels.getJSONObject(id).getString("name");
                        contentChannelList.add(new ContentChannel(id, name, false));
                    }
                    // The dialog is shown before onData reaches the caller.
                    showChannelDialog(context, title, contentChannelList);
                    if(callback != null) {
                        callback.onData(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFail() {
                if(callback != null) {
                    callback.onFail();
                }
            }
        };
        BuzzScreenApi.requestGetChannels(context, getSavedConfig(ContentConfigType.CHANNEL), remoteCallback);
    }

    private static void showChannelDialog(
            final Context context,
            String title,
            final List<ContentChannel> channels) {

        // The dialog writes each toggle into this array, so the OK handler reads the final choices
        // from it, and the empty click listener has no work to do.
        final boolean[] selected = new boolean[channels.size()];
        String[] channelTitles = new String[channels.size()];
        for(int i = 0; i < channels.size(); i++) {
            selected[i] = channels.get(i).isSelected();
            channelTitles[i] = channels.get(i).getName();
        }

        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(title)
                .setMultiChoiceItems(channelTitles, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    }
                })
                .setPositiveButton(context.getString(R.string.bs_ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isSelectionChanged = false;
                        // Each checked channel is taken out of the filter, then one post sends the
                        // whole updated list. The toast shows whether or not anything changed.
                        for(int i=0; i<selected.length; i++) {
                            if(selected[i]) {
                                // Ids are stored as decimal integer strings, so parseInt restores
                                // them.
                                removeFilteredChannel(context, Integer.parseInt(channels.get(i).getId()));
                                isSelectionChanged = true;
                            }
                        }
                        if(isSelectionChanged) {
                            BuzzScreenApi.postContentConfig(context, ContentConfigType.CHANNEL, null);
                        }
                        Toast.makeText(context, context.getString(R.string.bs_dialog_message_applied),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(context.getString(R.string.bs_cancel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                })
                .show();
    }

    /**
     * Writes locally first, then mirrors the same key and value through SettingsBroadcaster only
     * when sync is enabled.
     */
    static void saveBooleanPreference(Context context, String key, boolean value) {
        Preferences.putBoolean(key, value);
        if(BuzzScreen.getInstance().shouldSyncSettings()) {
            SettingsBroadcaster.broadcastBoolean(context, key, value);
        }
    }

    /**
     * Same write-then-broadcast order as saveBooleanPreference, for strings.
     */
    private static void saveStringPreference(Context context, String key, String value) {
        Preferences.putString(key, value);
        if(BuzzScreen.getInstance().shouldSyncSettings()) {
            SettingsBroadcaster.broadcastString(context, key, value);
        }
    }
}
