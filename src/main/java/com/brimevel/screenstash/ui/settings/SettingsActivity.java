/*
 * Hosts the general settings fragment and, pushed on top of it, the advanced settings fragment,
 * and carries out the actions their rows ask for through SettingsActions. Row choices arrive as
 * numeric ids and either open another screen or push the advanced settings with a back-stack
 * entry. Disabling the lock screen picks a snooze option, hands its index to LockScreenManager and
 * refreshes the advanced fragment if it is showing. Log out clears the session and Facebook login
 * before returning to the login screen, and fragments set the toolbar title through TitleView.
 */
package com.brimevel.screenstash.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.auth.FacebookLoginHelper;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.ToolbarActivity;
import com.brimevel.screenstash.ui.settings.advanced_settings.AdvancedSettingsFragment;
import com.brimevel.screenstash.ui.settings.general_settings.SettingsFragment;
import com.brimevel.screenstash.utils.ReferrerUtils;

import javax.inject.Inject;

/**
 * Hosts the general settings, and the advanced settings on top of them, and carries out what
 * their rows ask for.
 */
public class SettingsActivity extends ToolbarActivity implements SettingsActions, TitleView {

    /**
     * Used both as the advanced fragment's tag and as its back-stack name, so disableLockScreen
     * can find the fragment again.
     */
    private static final String ADVANCED_TAG = "AdvancedSettingsFragment";

    @Inject
    UserManager userManager;

    @Inject
    LockScreenManager lockScreenManager;

    @Inject
    FacebookLoginHelper facebookLoginHelper;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_settings);
        // On re-creation the fragment manager restores the fragments itself; adding again would
        // put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settingsContainer, SettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as back, so from the advanced settings it pops back to the general settings
        // instead of leaving the screen.
        onBackPressed();
        return true;
    }

    @Override
    public void setScreenTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Rows of SettingsFragment by id; 5 (notifications) is handled by the fragment itself.
     */
    @Override
    public void onSettingSelected(int settingId) {
        switch (settingId) {
            case 0:
                screenNavigator.startAbout(this);
                break;
            case 1:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_market_url))));
                break;
            case 2:
                // Reads the uid from the current user, so it needs getUser to return a user.
                ReferrerUtils.showReferralDialog(this, userManager.getUser().uid);
                break;
            case 3:
                screenNavigator.startOffers(this);
                break;
            case 4:
                screenNavigator.startSocial(this);
                break;
            case 6:
                // replace with a back-stack entry means back removes the advanced fragment and
                // restores the general one.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.settingsContainer, AdvancedSettingsFragment.newInstance(), ADVANCED_TAG)
                        .addToBackStack(ADVANCED_TAG)
                        .commit();
                // Any id not listed here, 5 among them, does nothing.
                break;
        }
    }

    /**
     * Snoozes the lock screen for the chosen time, or turns it off with the last choice.
     */
    @Override
    public void disableLockScreen() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.disable_lock_screen)
                .setItems(R.array.snooze_options, (dialog, which) -> {
                    // which is the position of the tapped entry in snooze_options, passed on as
                    // is, so the array's order must match what snooze expects.
                    lockScreenManager.snooze(which);
                    AdvancedSettingsFragment fragment = (AdvancedSettingsFragment) getSupportFragmentManager().findFragmentByTag(ADVANCED_TAG);
                    // Null when the advanced settings are not in the fragment manager, for example
                    // when the dialog was opened from the general list.
                    if (fragment != null) {
                        fragment.refreshLockScreenItem();
                    }
                })
                .show();
    }

    @Override
    public void openContactUs() {
        // ACTION_SENDTO with a mailto address limits the chooser to apps that send email.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)));
        startActivity(Intent.createChooser(email, getString(R.string.contact_us)));
    }

    @Override
    public void logOut() {
        // The local session and the Facebook login are both cleared before the login screen
        // starts.
        userManager.logout();
        facebookLoginHelper.logOut();
        screenNavigator.startLoginClearTop(this);
    }
}
