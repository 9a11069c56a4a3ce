/*
 * Shows a title-less activity that closes itself when the user unlocks the device or touches the
 * screen. onCreate registers a receiver for ACTION_USER_PRESENT, and onDestroy unregisters it and
 * clears the field so it is unregistered only once.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

public class ScreenUnlockActivity extends Activity {
    static final String TAG = "com.zenvitec.locker.k";
    BroadcastReceiver userPresentReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content is set, since the window feature
        // must be set ahead of content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
                    Logger.debug(TAG, "onReceive action user present");
                    finish();
                }
            }
        };

        // Intent Filter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(userPresentReceiver, intentFilter);

        Logger.debug("ActionViewActivity", "onCreate");
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including a move or a release, closes the activity.
        finish();

        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
