/*
 * Typed accessors over Prefs for ad scheduling times, an auto-reward counter and a record of
 * participated campaigns; each getter supplies a default for a missing key, e.g. 3600 seconds for
 * the base init period.
 */
package com.zenvitec.locker;

import java.util.Locale;

class AdPreferences {
    public static int getLastBaseInitTime() {
        return Prefs.getInt("last_base_init_time", 0);
    }

    public static void setLastBaseInitTime(int seconds) {
        Prefs.putInt("last_base_init_time", seconds);
    }

    public static int getBaseInitPeriod() {
        return Prefs.getInt("base_init_period", 60*60); // default 1 hour
    }

    public static void setBaseInitPeriod(int seconds) {
        Prefs.putInt("base_init_period", seconds);
    }

    static public int getAutoRewardCount() {
        return Prefs.getInt("auto_reward_received_counter", 0);
    }

    static public void setAutoRewardCount(int counter) {
        Prefs.putInt("auto_reward_received_counter", counter);
    }

    static public String getParticipatedCampaigns() {
        return Prefs.getString("participated_campaign", "");
    }

    /**
     * The stored string has the form "id:cc1,cc2,": "7:KR," plus (7,"US") gives "7:KR,US,", while
     * a different id replaces the whole record with e.g. "8:US,", so only one campaign id is kept
     * at a time.
     */
    static public void addParticipatedCampaign(int id, String cc) {
        String participated = getParticipatedCampaigns();

        if (participated.length() > 0 && Integer.parseInt(participated.split(":")[0]) == id) {
            Prefs.putString("participated_campaign", participated+cc+",");
        } else {
            Prefs.putString("participated_campaign", String.format(Locale.US, "%d:%s,", id, cc));
        }
    }
}
