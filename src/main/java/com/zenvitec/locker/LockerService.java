/*
 * Keeps the locker's background pieces alive while the service runs. onCreate goes foreground
 * unless runInBackground returns true below Android O, then registers the screen receiver, starts
 * the campaign manager with an initial pull, and on Android M or later registers an idle-mode
 * receiver. onDestroy stops the manager and unregisters only the receivers that were set.
 */
package com.zenvitec.locker;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Keeps the locker running: it listens for screen on and off, starts and stops the campaign manager,
 * and pulls settings when the device leaves idle mode.
 */
public class LockerService extends Service {
    static final String TAG = "com.zenvitec.locker.f";

    /**
     * Id passed to startForeground for the service notification.
     */
    protected static final int NOTIFICATION_ID = 5001;

    ScreenReceiver screenReceiver;
    BroadcastReceiver deviceIdleReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");

        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and its registrations and pull.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");

        super.onCreate();

        // Foreground whenever runInBackground is false, and always on O and later regardless of
        // it.
        if (!runInBackground() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }

        registerScreenReceiver();

        LockerManager.getInstance().getCampaignManager().start();
        LockerManager.getInstance().getCampaignManager().pull(null);

        registerIdleReceiver();
    }

    /**
     * Subclasses may return true to skip the notification below Android O.
     */
    protected boolean runInBackground() {
        return false;
    }

    private void startForegroundNotification() {
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    private void registerScreenReceiver() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.setPriority(1);

        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, intentFilter);
    }

    private Notification buildNotification() {
        // Below API 18 an empty Notification is used unless the provider shows always; otherwise
        // the provider builds it, and a NullPointerException also falls back to an empty one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // API level 18 미만에서 항상 표시가 아니면 빈 알림을 사용한다
            if (!LockerManager.getInstance().getNotificationProvider().isShowAlways()) {
                return new Notification();
            }
        }
        try {
            return LockerManager.getInstance().getNotificationProvider().build();
        } catch (NullPointerException e) {
            return new Notification();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        super.onDestroy();

        LockerManager.getInstance().getCampaignManager().stop();

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (deviceIdleReceiver != null) {
            unregisterReceiver(deviceIdleReceiver);
        }
    }

    private void registerIdleReceiver() {
        // Idle mode and its broadcast exist only from Android M, so nothing is registered earlier.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        deviceIdleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "onReceive " + intent.getAction());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

                if (intent.getAction().equals(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (powerManager.isDeviceIdleMode()) {
                        // IDLE MODE
                        Logger.debug(TAG, "IDLE");
                    } else {
                        // NOT IDLE MODE
                        Logger.debug(TAG, "NOT IDLE");
                        // Settings are pulled on leaving idle only while the screen is not
                        // interactive.
                        if (!DeviceUtils.isScreenInteractive(powerManager)) {
                            LockerManager.getInstance().getCampaignManager().pull(null);
                        }
                    }
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        registerReceiver(deviceIdleReceiver, intentFilter);
    }
}
