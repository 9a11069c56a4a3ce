package com.zenvitec.locker;

import android.content.Context;

/**
 * Texts the engine shows, read from the app's resources by key (string "locker_" + key).
 */
class LocalizedStrings {
    static String getLocalized(String key) {
        Context context = LockerManager.getInstance().getContext();
        // getIdentifier returns 0 when there is no such string. For example, "unlock" looks up
        // locker_unlock and falls back to "unlock".
        int id = context.getResources().getIdentifier("locker_" + key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
