package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Notification settings for the locker service; defaults come from the app icon and name.
 */
public class LockerServiceNotificationConfig {
    /**
     * 0 means no resource set; the large icon stays 0 unless set.
     */
    private int smallIconResourceId = 0;
    private int largeIconResourceId = 0;
    private String title;
    private String text;
    private boolean showAlways = false;
    /**
     * Null until setIntent is called.
     */
    private Intent intent;

    LockerServiceNotificationConfig(Context context) {
        smallIconResourceId = DeviceInfo.getAppIconResourceId(context);
        title = DeviceInfo.getAppName(context);
        // Empty text by default, never null until setText(null) is called.
        text = "";
    }

    /**
     * Return small icon resource id for notification
     */
    public int getSmallIconResourceId() {
        return smallIconResourceId;
    }

    /**
     * Set small icon resource id for notification
     */
    public void setSmallIconResourceId(int smallIconResourceId) {
        this.smallIconResourceId = smallIconResourceId;
    }

    /**
     * Return large icon resource id for notification
     */
    public int getLargeIconResourceId() {
        return largeIconResourceId;
    }

    /**
     * Set large icon resource id for notification
     */
    public void setLargeIconResourceId(int largeIconResourceId) {
        this.largeIconResourceId = largeIconResourceId;
    }

    /**
     * Return title for notification
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set title for notification
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Return text for notification
     */
    public String getText() {
        return text;
    }

    /**
     * Set text for notification
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Return whether the notification should be show all the time. default value is false.
     */
    public boolean isShowAlways() {
        return showAlways;
    }

    /**
     * Set whether the notification should be show all the time
     */
    public void setShowAlways(boolean showAlways) {
        this.showAlways = showAlways;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
