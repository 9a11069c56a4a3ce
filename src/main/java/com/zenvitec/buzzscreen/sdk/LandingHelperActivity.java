/*
 * Exposes the locker library's ScreenUnlockActivity in this package without adding behaviour.
 */
package com.zenvitec.buzzscreen.sdk;

public class LandingHelperActivity extends com.zenvitec.locker.ScreenUnlockActivity {
}
