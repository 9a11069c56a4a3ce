/*
 * Exposes the locker library's WebViewActivity in this package without adding behaviour.
 */
package com.zenvitec.buzzscreen.sdk;

public class LandingOverlayActivity extends com.zenvitec.locker.WebViewActivity {
}
