/*
 * Shows the about screen: after injection it sets the toolbar title and fills two text views, one
 * with the app version and one with the current user's uid.
 */
package com.brimevel.screenstash.ui.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.ToolbarActivity;

import javax.inject.Inject;

/**
 * The app's name and version, and the user's id to quote when contacting support.
 */
public class AboutActivity extends ToolbarActivity {

    @Inject
    UserManager userManager;

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before userManager is used below. ToolbarActivity's setContentView
        // is what installs R.id.toolbar as the action bar, so getSupportActionBar can only be used
        // after it.
        LockScreenApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle(getString(R.string.about_app, getString(R.string.app_name)));

        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text shows an empty version and the screen
            // still opens.
            version = "";
        }
        ((TextView) findViewById(R.id.aboutVersionText)).setText(getString(R.string.about_version, version));
        ((TextView) findViewById(R.id.aboutUserIdText)).setText(getString(R.string.about_user_id, userManager.getUser().uid));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back and returns to whatever screen opened this one.
        onBackPressed();
        return true;
    }
}
