/*
 * SettingsReceiver subclass whose onReceive only delegates, giving a separate receiver class with
 * unchanged handling.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

public class MultipleProcessesMainReceiver extends SettingsReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
