/*
 * Stores the signed-in user, a Facebook token, a referrer and a set of display toggles in the
 * app's default SharedPreferences, each under a fixed string key. getUser and saveUser map each
 * User field to one key, with the int arrays points and rewards kept as JSON array text written by
 * encodeIntArray and read back through parseIntArray. clearUser resets the user fields plus the
 * Facebook token, referrer, progress position and theme to empty or zero values, and leaves the
 * feature toggles as they were. Every write uses apply, so the in-memory values change at once and
 * reach disk asynchronously.
 */
package com.brimevel.screenstash.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brimevel.screenstash.model.entities.User;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class UserPreferences {

    /**
     * The default preferences file for the given context, so any other code reading default
     * preferences sees the same keys.
     */
    private final SharedPreferences preferences;

    public UserPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Passing null to putString removes the key, so after a logout getFacebookToken falls back to
     * its default.
     */
    public void setFacebookToken(String token) {
        preferences.edit().putString("com.brimevel.screenstash.managers.SharedPreferencesManager.FACEBOOK_KEY", token).apply();
    }

    /**
     * Returns an empty string, never null, when the token was never set, was removed by a null
     * write, or was reset by clearUser.
     */
    public String getFacebookToken() {
        return preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.FACEBOOK_KEY", "");
    }

    /**
     * Null or empty input gives an empty array, and malformed JSON is logged and also gives an
     * empty array. Elements that are not numbers become 0 through optInt, so "[10,25]" gives {10,
     * 25} and "[1,\"x\"]" gives {1, 0}.
     */
    private int[] parseIntArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return new int[0];
        }
        try {
            JSONArray array = new JSONArray(json);
            int[] newArray = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                newArray[i] = array.optInt(i);
            }
            return newArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    /**
     * Builds the JSON text that parseIntArray reads back: {10, 25} becomes "[10,25]" and an empty
     * array becomes "[]". The array must not be null, since the loop iterates it directly.
     */
    private String encodeIntArray(int[] array) {
        JSONArray jsonArray = new JSONArray();
        for (int i : array) {
            jsonArray.put(i);
        }
        return jsonArray.toString();
    }

    /**
     * Each missing key falls back to a default: empty strings, zero numbers, maleGender true,
     * authed false and empty arrays. A stored date of birth of 0 becomes a Date at the epoch
     * rather than null, so a user saved with no date of birth reads back with the epoch instant.
     */
    public User getUser() {
        String name = preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_NAME_KEY", "");
        Long dobLong = preferences.getLong("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_DOB_KEY", 0L);
        Date dob = new Date(dobLong);
        boolean maleGender = preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_GENDER_KEY", true);
        boolean authed = preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_AUTHED_KEY", false);
        String uid = preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_UID_KEY", "");
        String token = preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_TOKEN_KEY", "");
        long redeemablePoints = preferences.getLong("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REDEEMABLE_POINTS_KEY", 0L);
        Integer minPointsToTransfer =preferences.getInt(
                "com.brimevel.screenstash.managers.SharedPreferencesManager.USER_MIN_POINTS_TO_TRANSFER", 0);
        String currency = preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_CURRENCY", "");
        Float multiplier = preferences.getFloat("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_POINTS_MULTIPLIER", 0.0f);
        // An absent key passes an empty string and a cleared one passes "[]", and both parse to an
        // empty array.
        int[] points = parseIntArray(preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REWARD_POINTS", ""));
        int[] rewards = parseIntArray(preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REWARD_AMOUNTS", ""));
        String peanutLabsUid = preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_PEANUT_LABS_UID", "");
        return new User(name, dob, maleGender, authed, uid, redeemablePoints, minPointsToTransfer,
                currency, multiplier, points, rewards, peanutLabsUid, token);
    }

    /**
     * Writes every field in one editor so the whole user is applied together. A null date of birth
     * is stored as 0, and null strings remove their keys, so those fields read back as empty
     * strings in getUser.
     */
    public void saveUser(User user) {
        preferences.edit()
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_NAME_KEY", user.name)
                .putLong("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_DOB_KEY", user.dob == null ? 0L : user.dob.getTime())
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_GENDER_KEY", user.maleGender)
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_AUTHED_KEY", user.authed)
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_UID_KEY", user.uid)
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_TOKEN_KEY", user.token)
                .putLong("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REDEEMABLE_POINTS_KEY", user.redeemablePoints)
                .putInt("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_MIN_POINTS_TO_TRANSFER", user.minPointsToTransfer)
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_CURRENCY", user.currency)
                .putFloat("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_POINTS_MULTIPLIER", user.multiplier)
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REWARD_POINTS", encodeIntArray(user.points))
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REWARD_AMOUNTS", encodeIntArray(user.rewards))
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_PEANUT_LABS_UID", user.peanutLabsUid)
                .apply();
    }

    /**
     * maleGender is reset to false here, while getUser defaults it to true only for a missing key,
     * so a cleared user reads back with maleGender false. The progress position uses the same
     * shorter key as its setter and getter, so this reset reaches the same entry. Weather, date,
     * camera and the other toggles are left unchanged.
     */
    public void clearUser() {
        preferences.edit()
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_NAME_KEY", "")
                .putLong("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_DOB_KEY", 0L)
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_GENDER_KEY", false)
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_AUTHED_KEY", false)
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.FACEBOOK_KEY", "")
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.REFERRER_KEY", "")
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_UID_KEY", "")
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_TOKEN_KEY", "")
                .putLong("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REDEEMABLE_POINTS_KEY", 0L)
                .putInt("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_MIN_POINTS_TO_TRANSFER", 0)
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_CURRENCY", "")
                .putFloat("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_POINTS_MULTIPLIER", 0.0f)
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REWARD_POINTS", "[]")
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_REWARD_AMOUNTS", "[]")
                .putInt("SharedPreferencesManager.ACTIVITY_PROGRESS_POSITION_KEY", 0)
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_PEANUT_LABS_UID", "")
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.THEME", "")
                .apply();
    }

    /**
     * Each toggle setter writes one boolean under its own key, read back by the matching is method
     * with false as the default unless that getter says otherwise.
     */
    public void setWeatherEnabled(boolean enabled) {
        preferences.edit()
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.WEATHER_ENABLED_KEY", enabled)
                .apply();
    }

    public void setDateEnabled(boolean enabled) {
        preferences.edit()
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.DATE_ENABLED_KEY", enabled)
                .apply();
    }

    public void setCameraEnabled(boolean enabled) {
        preferences.edit()
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.CAMERA_ENABLED_KEY", enabled)
                .apply();
    }

    public void setFlashlightEnabled(boolean enabled) {
        preferences.edit()
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.FLASHLIGHT_ENABLED_KEY", enabled)
                .apply();
    }

    public void setAdditionalOffersEnabled(boolean enabled) {
        preferences.edit()
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.ADDITIONAL_OFFERS_ENABLED_KEY", enabled)
                .apply();
    }

    public boolean isWeatherEnabled() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.WEATHER_ENABLED_KEY", false);
    }

    public boolean isDateEnabled() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.DATE_ENABLED_KEY", false);
    }

    public boolean isCameraEnabled() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.CAMERA_ENABLED_KEY", false);
    }

    public boolean isFlashlightEnabled() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.FLASHLIGHT_ENABLED_KEY", false);
    }

    /**
     * Unlike most toggles, this one defaults to true until setCampaignsChangeEnabled writes a
     * value.
     */
    public boolean isCampaignsChangeEnabled() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.CAMPAIGNS_CHANGE_ENABLED_KEY", true);
    }

    public boolean isAdditionalOffersEnabled() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.ADDITIONAL_OFFERS_ENABLED_KEY", false);
    }

    /**
     * An empty string means no theme was chosen or the user was cleared.
     */
    public String getTheme() {
        return preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.THEME", "");
    }

    public void setUserName(String name) {
        preferences.edit()
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.USER_NAME_KEY", name)
                .apply();
    }

    /**
     * A null referrer removes the key, which getReferrer then reports as null.
     */
    public void setReferrer(String referrer) {
        preferences.edit()
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.REFERRER_KEY", referrer)
                .apply();
    }

    /**
     * An empty stored value is mapped to null, so an unset, removed or cleared referrer all return
     * null to the caller.
     */
    public String getReferrer() {
        String value = preferences.getString("com.brimevel.screenstash.managers.SharedPreferencesManager.REFERRER_KEY", "");
        return value.isEmpty() ? null : value;
    }

    /**
     * This key has no package prefix, unlike the others, and clearUser writes the same key to
     * reset it to 0.
     */
    public void setActivityProgressPosition(int position) {
        preferences.edit()
                .putInt("SharedPreferencesManager.ACTIVITY_PROGRESS_POSITION_KEY", position)
                .apply();
    }

    /**
     * Returns 0 when no position was saved or after clearUser.
     */
    public int getActivityProgressPosition() {
        return preferences.getInt("SharedPreferencesManager.ACTIVITY_PROGRESS_POSITION_KEY", 0);
    }

    public void setCampaignsChangeEnabled(boolean enabled) {
        preferences.edit()
                .putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.CAMPAIGNS_CHANGE_ENABLED_KEY", enabled)
                .apply();
    }

    public void setTheme(String theme) {
        preferences.edit()
                .putString("com.brimevel.screenstash.managers.SharedPreferencesManager.THEME", theme)
                .apply();
    }

    public boolean isTimeAnalog() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.TIME_ANALOG_KEY", false);
    }

    public void setTimeAnalog(boolean isAnalog) {
        preferences.edit().putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.TIME_ANALOG_KEY", isAnalog).apply();
    }

    public boolean isForecastEnabled() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.FORECAST_ENABLED_KEY", false);
    }

    public void setForecastEnabled(boolean enabled) {
        preferences.edit().putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.FORECAST_ENABLED_KEY", enabled).apply();
    }

    public boolean isCalendarEnabled() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.CALENDAR_ENABLED_KEY", false);
    }

    public void setCalendarEnabled(boolean enabled) {
        preferences.edit().putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.CALENDAR_ENABLED_KEY", enabled).apply();
    }

    /**
     * Defaults to true, so Fahrenheit applies until the user turns it off.
     */
    public boolean isFahrenheitDegrees() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.FAHRENHEIT_DEGREES", true);
    }

    public void setFahrenheitDegrees(boolean enabled) {
        preferences.edit().putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.FAHRENHEIT_DEGREES", enabled).apply();
    }

    public boolean isTwentyFourHourClock() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.TWENTY_FOUR_HOUR_CLOCK", false);
    }

    public void setTwentyFourHourClock(boolean enabled) {
        preferences.edit().putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.TWENTY_FOUR_HOUR_CLOCK", enabled).apply();
    }

    /**
     * Defaults to true until setShouldActivateBuzzscreen stores false.
     */
    public boolean isShouldActivateBuzzscreen() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.SHOULD_ACTIVATE_BUZZSCREEN", true);
    }

    public void setShouldActivateBuzzscreen(boolean enabled) {
        preferences.edit().putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.SHOULD_ACTIVATE_BUZZSCREEN", enabled).apply();
    }

    /**
     * Defaults to false, and clearUser does not reset it.
     */
    public boolean isBuzzscreenSuspended() {
        return preferences.getBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.BUZZSCREEN_SUSPENDED", false);
    }

    public void setBuzzscreenSuspended(boolean enabled) {
        preferences.edit().putBoolean("com.brimevel.screenstash.managers.SharedPreferencesManager.BUZZSCREEN_SUSPENDED", enabled).apply();
    }
}
