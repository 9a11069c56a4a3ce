package com.brimevel.screenstash.ui.base.activity;

import android.support.v7.app.AppCompatActivity;

import com.brimevel.screenstash.navigation.ScreenNavigator;

import javax.inject.Inject;

/**
 * Root of the app's screens: holds the navigator that every screen starts the next one with.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until a subclass injects itself. BaseActivity_MembersInjector sets it, called from each
     * screen's injector.
     */
    @Inject
    protected ScreenNavigator screenNavigator;

    /**
     * Returns 0 when the platform has no status_bar_height resource.
     */
    protected int getStatusBarHeight() {
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when there is no match, hence the check.
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }
}
