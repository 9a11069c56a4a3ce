/*
 * Reuses RestartReceiver with no added behaviour under this package.
 */
package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.locker.RestartReceiver;

public class BootReceiver extends RestartReceiver {
}
