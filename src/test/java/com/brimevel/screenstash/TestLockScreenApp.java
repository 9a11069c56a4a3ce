package com.brimevel.screenstash;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of LockScreenApp (its Test-prefixed twin). Each test is a new
 * process for the app, so the lock-screen SDK's and engine's singletons from the last test go
 * before the app starts them again.
 */
public class TestLockScreenApp extends LockScreenApp {

    @Override
    public void onCreate() {
        // Each static is cleared before super.onCreate, so the app builds fresh ones.
        forget("com.zenvitec.buzzscreen.sdk.BuzzScreen", "instance");
        forget("com.zenvitec.buzzscreen.sdk.RequestManager", "instance");
        forget("com.zenvitec.buzzscreen.sdk.Preferences", "prefs");
        forget("com.zenvitec.locker.LockerManager", "instance");
        forget("com.zenvitec.locker.Prefs", "prefs");
        super.onCreate();
    }

    private static void forget(String type, String name) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver works because these fields are static.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the run at once, so state from an earlier test
            // cannot carry over silently.
            throw new IllegalStateException(e);
        }
    }
}
