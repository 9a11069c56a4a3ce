/*
 * Exposes the locker library's LandingActivity in this package without adding behaviour.
 */
package com.zenvitec.buzzscreen.sdk;

public class VideoOverlayActivity extends com.zenvitec.locker.LandingActivity {
}
