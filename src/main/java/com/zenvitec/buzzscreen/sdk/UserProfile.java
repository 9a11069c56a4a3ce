/*
 * Every setter normalizes its input, turning null or blank strings into "" and non-positive birth
 * years into 0. It then writes through saveString or saveInt, the single path to Preferences and,
 * when enabled, to SettingsBroadcaster. Getters read the same keys with "" or 0 defaults. The
 * three custom targets use numbered keys that are read back through getCustomTarget.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

/**
 * User attributes kept in Preferences; with broadcast set, each change is also broadcast to other
 * processes.
 */
public class UserProfile {
    public static final String USER_GENDER_MALE= "M";
    public static final String USER_GENDER_FEMALE = "F";

    private Context context;
    /**
     * Fixed at construction, so every write from this instance either broadcasts or never does.
     */
    private boolean broadcast = false;

    public UserProfile(Context context, boolean broadcast) {
        this.context = context;
        this.broadcast = broadcast;
    }

    /**
     * Sets userId
     *
     * @param userId user id
     */
    public void setUserId(String userId) {
        // Only the test trims; a non-blank value is stored exactly as given, surrounding spaces
        // included.
        if (userId == null || userId.trim().equals("")) {
            userId = "";
        }
        saveString("user_id", userId);
    }

    /**
     * Sets gender of the user
     *
     * @param gender Use {@link #USER_GENDER_MALE} or {@link #USER_GENDER_FEMALE}
     */
    public void setGender(String gender) {
        if (gender == null || gender.trim().equals("")) {
            gender = "";
        }

        saveString("user_gender", gender);
    }

    /**
     * Sets birthyear of the user
     *
     * @param birthYear birth year
     */
    public void setBirthYear(int birthYear) {
        // An input of -5 or 0 is stored as 0, the same value getBirthYear returns when nothing is
        // stored, so an unset year and an invalid one read alike.
        if (birthYear <= 0) {
            birthYear = 0;
        }
        saveInt("user_birth_year", birthYear);
    }

    /**
     * Sets region the user
     *
     * @param region region
     */
    public void setRegion(String region) {
        if (region == null || region.trim().equals("")) {
            region = "";
        }
        saveString("user_region", region);
    }

    public void setCustomTarget1(String customTarget) {
        if (customTarget == null || customTarget.trim().equals("")) {
            customTarget = "";
        }
        saveString("user_custom_target_1", customTarget);

    }

    public void setCustomTarget2(String customTarget) {
        if (customTarget == null || customTarget.trim().equals("")) {
            customTarget = "";
        }
        saveString("user_custom_target_2", customTarget);
    }

    public void setCustomTarget3(String customTarget) {
        if (customTarget == null || customTarget.trim().equals("")) {
            customTarget = "";
        }
        saveString("user_custom_target_3", customTarget);
    }

    /**
     * get user custom target with index
     *
     * @param index index of the target (1~3)
     */
    public String getCustomTarget(int index) {
        // An index outside 1 to 3 returns "" without reading preferences.
        String value = "";
        switch (index) {
            case 1: value = getPreferenceString("user_custom_target_1", value); break;
            case 2: value = getPreferenceString("user_custom_target_2", value); break;
            case 3: value = getPreferenceString("user_custom_target_3", value); break;
        }

        return value;
    }

    /**
     * Unlike the public setters, this stores the value without any normalization.
     */
    void setDeviceId(int deviceId) {
        saveInt("user_device_id", deviceId);
    }

    /**
     * The local preference is written before the broadcast, so this process has the value even if
     * broadcasting is off.
     */
    private void saveInt(String key, int value) {
        Preferences.putInt(key, value);
        if (broadcast) {
            SettingsBroadcaster.broadcastInt(context, key, value);
        }
    }
    private void saveString(String key, String value) {
        Preferences.putString(key, value);
        if (broadcast) {
            SettingsBroadcaster.broadcastString(context, key, value);
        }
    }

    public String getUserId() {
        return getPreferenceString("user_id", "");
    }

    public String getGender() {
        return getPreferenceString("user_gender", "");
    }

    public int getBirthYear() {
        return Preferences.getInt("user_birth_year", 0);
    }

    public String getRegion() {
        return getPreferenceString("user_region", "");
    }

    int getDeviceId() {
        return Preferences.getInt("user_device_id", 0);
    }

    /**
     * Stored as given, with no null or blank normalization.
     */
    void setGudid(String gudid) {
        saveString("user_gudid", gudid);
    }
    String getGudid() {
        return getPreferenceString("user_gudid", "");
    }

    private String getPreferenceString(String key, String defaultValue) {
        return Preferences.getString(key, defaultValue);
    }
}
