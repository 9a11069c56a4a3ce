/*
 * Sets up the application process in onCreate. It first initializes BuzzScreen with the app id,
 * the custom locker activity and a drawable. It then starts Facebook, the Dagger component,
 * OneSignal, AppsFlyer and Crashlytics in that order, and calls BuzzScreen launch last, after
 * every other init has run. The Dagger AppComponent lives in a static field that other code reads
 * through getAppComponent.
 */
package com.brimevel.screenstash;

import android.support.multidex.MultiDexApplication;

import com.brimevel.screenstash.core.di2.AppComponent;
import com.brimevel.screenstash.core.di2.DaggerAppComponent;
import com.brimevel.screenstash.core.di.ContextModule;
import com.brimevel.screenstash.ui.lockscreen.CustomLockerActivity;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class LockScreenApp extends MultiDexApplication {

    /**
     * Stays null until onCreate reaches initDependencies, so getAppComponent returns null to any
     * caller that runs before that.
     */
    private static AppComponent appComponent;

    public LockScreenApp() {
        super();
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final String appId = getString(R.string.buzzscreen_app_id);
        BuzzScreen.init(appId, this, CustomLockerActivity.class, R.drawable.no_ad_image,
                BuzzScreen.PrivacyPolicy.GDPR);

        initFacebook();
        initDependencies();
        initOneSignal();
        initAppsFlyer();
        initCrashlytics();

        BuzzScreen.getInstance().launch();
    }

    /**
     * The manifest holds the Facebook app id but not the SDK's init provider, so the SDK is started
     * here, before the sign-in screens build their FacebookLoginHelper.
     */
    @SuppressWarnings("deprecation")
    private void initFacebook() {
        FacebookSdk.sdkInitialize(this);
    }

    private void initOneSignal() {
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .a(true)
                .init();
    }

    private void initCrashlytics() {
        Fabric.with(this, new Crashlytics());
    }

    private void initDependencies() {
        ContextModule contextModule = new ContextModule(getApplicationContext());
        // The component is built from a ContextModule that wraps the application context, so it
        // does not hold the context of a single activity.
        appComponent = DaggerAppComponent.builder().contextModule(contextModule).build();
    }

    private void initAppsFlyer() {
        final String appsFlyerKey = getString(R.string.appsflyer_dev_key);
        com.appsflyer.e.a().a(this, appsFlyerKey);
    }

}
