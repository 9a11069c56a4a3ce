package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.zenvitec.locker.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Facts about the device and the host app. Values that go into request params are never null,
 * because Volley refuses null form values.
 */
class DeviceInfo {

    /**
     * A stable id of this device, used to keep per-device settings apart.
     */
    static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Empty instead of null, so the value can go into request params.
        return androidId == null ? "" : androidId;
    }

    /**
     * True when the activity is a home screen (launcher).
     */
    static boolean isLauncher(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(home, 0)) {
            // The match is by the activity's class name, so only an activity declared under its
            // own class name is found.
            if (info.activityInfo.name.equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    static Point getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo gives versionCode 0 and versionName null instead of throwing.
            return new PackageInfo();
        }
    }

    static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    static String getAppVersionName(Context context) {
        String versionName = getPackageInfo(context).versionName;
        // Null becomes empty so the value can go into request params.
        return versionName == null ? "" : versionName;
    }

    static int getAppIconResourceId(Context context) {
        return context.getApplicationInfo().icon;
    }

    static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The name of the process this runs in, or null when it cannot be found.
     */
    static String getProcessName(Context context) {
        // Application.getProcessName exists from API 28. Older systems scan the running processes
        // for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Bytes the app's heap may still grow by.
     */
    static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free. For example, max 256 MB, total 64 MB and free 16 MB leave
        // 256 - 48 = 208 MB.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    static String formatDate(Date date) {
        // Full weekday and month names in the device language, without a year. A new formatter is
        // made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(date);
    }

    /**
     * The check that goes with a reward: a digest of the values it vouches for, in the order given.
     */
    static String buildCheck(String deviceId, String ifa, String token, String unitId, String campaignId,
                             String campaignType, String campaignName, String ownerId, String isMedia,
                             int slot, int reward, int baseReward) {
        // Locale.US keeps the digits ASCII. Changing the field order, the commas or the locale
        // changes the digest. A null string is formatted as "null".
        return DeviceUtils.md5(String.format(Locale.US, "%s,%s,%s,%s,%s,%s,%s,%s,%s,%d,%d,%d", deviceId, ifa,
                token, unitId, campaignId, campaignType, campaignName, ownerId, isMedia, slot, reward, baseReward));
    }
}
