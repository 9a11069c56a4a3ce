/*
 * Tells the locker manager when the screen turns off or on. On screen off it also asks the manager
 * to show the locker, unless a call is ringing or active.
 */
package com.zenvitec.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class ScreenReceiver extends BroadcastReceiver {
    static final String TAG = ScreenReceiver.class.getCanonicalName();

    @Override
	public void onReceive(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // The call state is read on every broadcast, before the action is checked.
        boolean phoneNotBusy = true;
        switch(telephony.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                phoneNotBusy = false;
                break;
            // An unknown call state counts as not busy.
            case TelephonyManager.CALL_STATE_IDLE:
            default:
                break;

        }

        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Logger.info(TAG, "onReceive ACTION_SCREEN_OFF");
            LockerManager.getInstance().notifyScreenOff();
            // During a ringing or off-hook call, the manager still learns of the screen-off, but
            // the locker is not shown.
            if(phoneNotBusy) {
                LockerManager.getInstance().showLocker();
            }
        } else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Logger.info(TAG, "onReceive ACTION_SCREEN_ON");
            LockerManager.getInstance().notifyScreenOn();
        }
	}
}
