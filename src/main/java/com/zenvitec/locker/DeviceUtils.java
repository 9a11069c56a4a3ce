/*
 * Stateless static helpers that read device state: screen power, connectivity, telephony, display
 * metrics, app meta-data and browser handlers. They also do whole-second time arithmetic, string
 * checks and encoding, synthetic touch dispatch, text-to-bitmap rendering and hashing. The only
 * chains between methods are isScreenOn through isScreenInteractive, simulateTap through
 * sendTouchEvent, and getEncodedInstalledApps through compress before Base64 encoding.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.Deflater;

public class DeviceUtils {
    /**
     * Only services of this app's own package count, and the class name must equal serviceName
     * exactly, so a fully qualified class name is needed.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getPackageName().equals(context.getPackageName())) {
                if (service.service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static Intent getLaunchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return isScreenInteractive(pm);
    }

    public static boolean isScreenInteractive(PowerManager pm) {
        boolean isScreenOn;
        // isInteractive exists from API 20 on; older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }
        return isScreenOn;
    }

    public static int currentTimeSeconds() {
        return (int)(System.currentTimeMillis() / 1000);
    }

    public static int getDayNumber() {
        // The raw offset is the zone's standard offset without daylight saving, so days start at
        // standard-time local midnight. Example: with an offset of +9h (32400 s) at epoch second
        // 86000, 118400 / 86400 gives day 1.
        int timezone = TimeZone.getDefault().getRawOffset() / 1000;
        return (currentTimeSeconds() + timezone) / 60 / 60 / 24;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int getHourStartTime(int hourOffset) {
        long current = System.currentTimeMillis() / 1000;
        // Integer division floors to the current hour index before the offset is added. Example:
        // second 7300 with offset 1 gives 2 + 1 = 3, returned as 10800. The cast applies before
        // the multiply, so the product is computed in int.
        long referenceTime = current / 3600 + hourOffset;
        return (int)referenceTime * 3600;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();
        // With an empty SIM operator code, such as with no SIM, the registered network's operator
        // code is returned instead.
        if (simOperator.isEmpty()) {
            simOperator = tm.getNetworkOperator();
        }
        return simOperator;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm.getNetworkOperatorName();
        // An empty operator name is reported as "Unknown" rather than "".
        if(name.compareTo("") == 0) {
            name = "Unknown";
        }
        return name;
    }

    public static String urlEncode(String in) {
        String r;
        try {
            r = URLEncoder.encode(in, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            r = "";
        }
        return r;
    }

    public static int dpToPx(Context contex, float value) {
        // The dp value is scaled by screen density and truncated. Example: 10 dp at density 2.625
        // gives 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, contex.getResources().getDisplayMetrics());
    }

    public static String getNetworkTypeName(Context context) {
        String result = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, yields "" before any type checks.
        if(info == null || !info.isConnected()) {
            return "";
        }

        // Wi-Fi is checked first, so the telephony type is only consulted for non-Wi-Fi
        // connections.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            result = "wifi";
            return result;
        }

        // Any network type not listed here, including unknown, leaves the result as "".
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                result = "2G";
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:
                result = "4G";
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                result = "3G";
                break;

            default:
                break;
        }
        return result;
    }

    public static void simulateTap(View view) {
        long downTime = SystemClock.uptimeMillis();
        // Both events share downTime, which the platform needs to pair the down with its up.
        sendTouchEvent(view, MotionEvent.ACTION_DOWN, downTime, 0);
        Random rnd = new Random();
        // nextInt(30) yields 0 to 29, so the up event is stamped 20 to 49 ms after the down.
        sendTouchEvent(view, MotionEvent.ACTION_UP, downTime, 20 + rnd.nextInt(30));
    }

    static void sendTouchEvent(View view, int action, long downTime, int eventDelayMs) {
        // Coordinates are relative to the view, so each event lands at its centre. Metastate is 0,
        // meaning no modifier keys.
        final MotionEvent event = MotionEvent.obtain(
                downTime,
                downTime + eventDelayMs,
                action,
                view.getWidth() / 2,
                view.getHeight() / 2,
                0
        );
        view.dispatchTouchEvent(event);
    }

    public static String getMetaDataString(Context context, String key) {
        String value = null;
        try {
            // A NameNotFoundException leaves value null. A key absent from the bundle also gives
            // null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            value = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    public static boolean getMetaDataBoolean(Context context, String key) {
        boolean value = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Bundle.getBoolean returns false when the key is absent, matching the default for the
            // not-found case.
            value = bundle.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    public static boolean isValidString(String text) {
        // The literal text "null" counts as missing here. isNullOrEmpty below is the exact
        // negation.
        return text != null && !"".equals(text) && !"null".equals(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || "".equals(text) || "null".equals(text);
    }

    static List<String> getBrowserPackages(Context context) {
        List<String> packages = new ArrayList<>();
        // An https view intent is used only to find apps that handle web links. From API 23,
        // MATCH_ALL also includes handlers that are not defaults. A package with several matching
        // activities appears once per activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adlocker.example"));
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PackageManager.MATCH_ALL | PackageManager.MATCH_DEFAULT_ONLY : PackageManager.MATCH_DEFAULT_ONLY;
        for(ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, flags)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    static String getDefaultBrowserPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adlocker.example"));
        // The result is "" when no activity resolves the intent.
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        if(cn != null) {
            return cn.getPackageName();
        }
        return "";
    }

    static void dismissKeyguard(Activity activity) {
        // requestDismissKeyguard exists only from API 26; on older releases this method does
        // nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            km.requestDismissKeyguard(activity, null);
        }
    }

    public static Bitmap renderTextBitmap(String text, float textSize, int textColor) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        float baseline = -textPaint.ascent(); // ascent() is negative
        // Width and height are rounded to the nearest pixel. Example: with ascent -18.5 and
        // descent 4.9, the height is (int)(18.5 + 4.9 + 0.5) = 23.
        int width = (int) (textPaint.measureText(text) + 0.5f);
        int height = (int) (baseline + textPaint.descent() + 0.5f);
        // Empty text measures zero width, so no bitmap is created and null is returned.
        if (width <= 0 || height <= 0) return null;

        // ARGB_4444 stores 4 bits per channel, which halves memory compared with ARGB_8888 at
        // lower colour depth.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }

    static void listenPhoneState(Context context, PhoneStateListener listener, int flag) throws RuntimeException {
        // The application context keeps the registration from depending on the caller's context.
        // Exceptions from listen, such as a SecurityException for flags that need a permission,
        // propagate to the caller.
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener, flag);
    }

    static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static byte[] compress(String text) {
        // getBytes uses the platform default charset. The Deflater uses the default level and zlib
        // framing.
        byte[] input = text.getBytes();
        Deflater deflater = new Deflater();
        deflater.setInput(input);
        // finish must come before the loop, or finished would never become true and the loop would
        // not end.
        deflater.finish();
        ByteArrayOutputStream buf = new ByteArrayOutputStream(input.length);
        byte[] buffer = new byte[1024];
        // Output is drained in 1 KB chunks into a stream presized to the input length.
        while (!deflater.finished()) {
            int byteCount = deflater.deflate(buffer);
            buf.write(buffer, 0, byteCount);
        }
        // end releases the Deflater's native memory; the Deflater cannot be used afterwards.
        deflater.end();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the null return is not reached in
            // practice.
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return buf.toByteArray();
    }

    public static String getEncodedInstalledApps(Context context) {
        try {
            StringBuilder buf = new StringBuilder();
            for (ApplicationInfo ainfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                // System apps are skipped, so the text is a comma-joined list of the remaining
                // package names, such as "a.b,c.d".
                if ((ainfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if (buf.length() > 0) {
                    buf.append(",");
                }
                buf.append(ainfo.packageName);
            }
            byte[] compressed = DeviceUtils.compress(buf.toString());
            if (compressed == null) {
                return null;
            }
            // Base64.DEFAULT inserts line breaks in long output; callers get the text with those
            // breaks.
            return Base64.encodeToString(compressed, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5(String s) {
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++)
                hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = null;
        }
        return md5;
    }

    public static boolean equalsSafe(String s1, String s2) {
        // Reference equality handles the both-null case; exactly one null then gives false.
        if(s1 == s2) {
            return true;
        }
        else if(s1 == null || s2 == null) {
            return false;
        }
        else {
            return s1.equals(s2);
        }
    }
}
