/*
 * Exercises SettingsActivity by clicking rows of its settings list by position and checking
 * started intents, dialogs, toasts and the state of each row's switch. Before each test a fresh
 * activity is built and a user is signed up through its userManager. Clicking row 6 replaces the
 * list in the same activity with the advanced rows, where position 0 is the lock screen and 1 the
 * swipe setting. The list helpers drain the main looper on every read, so each read reflects the
 * last click, and rows whose position is not fixed are found by their title with rows().
 */
package com.brimevel.screenstash.ui.settings;

import static com.brimevel.screenstash.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.StandIns;
import com.brimevel.screenstash.model.entities.User;
import com.brimevel.screenstash.ui.about.AboutActivity;
import com.brimevel.screenstash.ui.login.LoginActivity;
import com.brimevel.screenstash.ui.offers.OffersActivity;
import com.brimevel.screenstash.ui.social.SocialActivity;
import com.onesignal.OneSignal;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.locker.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens as a user runs them, signed up through the app's UserManager, against the
 * stand-in API and ad servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Provides signUp and the ads server whose recorded requests are counted in the revoke-consent
     * test.
     */
    @ClassRule
    public static final StandIns servers = new StandIns();

    private SettingsActivity settings;
    private User user;

    @Before
    public void signUpAndOpenSettings() {
        // The activity is built first so that signUp can use its userManager. user is kept for its
        // uid.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        user = servers.signUp(settings.userManager);
    }

    private ListView list() {
        // Drains pending work first, so the list reflects the latest changes when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return settings.findViewById(R.id.settingsList);
    }

    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            // The titles let a test find rows such as revoke consent and log out, whose positions
            // depend on state.
            titles.add(((SettingItem) list().getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private View row(int position) {
        // With a null convertView the adapter builds a new row view from the current item, so the
        // switch state read from it is current.
        return list().getAdapter().getView(position, null, list());
    }

    private boolean checked(int position) {
        return ((SwitchCompat) row(position).findViewById(R.id.settingSwitch)).isChecked();
    }

    private void click(int position) {
        // The position is passed as the id as well, and the looper is drained so the click's
        // effects apply before the next check.
        list().performItemClick(row(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        return shadowOf(settings).getNextStartedActivity();
    }

    private void openAdvanced() {
        click(6);
        // Advanced settings open in the same activity, changing only the action bar title, so no
        // intent is started.
        assertEquals(settings.getString(R.string.advanced_settings), settings.getSupportActionBar().getTitle());
    }

    /** Turns the lock screen on from the advanced settings, agreeing in the SDK's consent dialog. */
    private void enableLockScreen() throws Exception {
        // Clearing old toasts ensures the await below matches this activation's toast and not an
        // earlier one.
        ShadowToast.reset();
        click(0);
        // Polls until the latest dialog is showing and has the SDK's confirm button, which tells
        // the consent dialog apart from any other dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.zenvitec.buzzscreen.sdk.R.id.buttonConfirm) != null);
        ShadowDialog.getLatestDialog().findViewById(com.zenvitec.buzzscreen.sdk.R.id.buttonConfirm).performClick();
        await(() -> settings.getString(R.string.lock_screen_activated).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(BuzzScreen.getInstance().isActivated());
        // While the lock screen is active, row 0's switch reads unchecked; snoozing or turning it
        // off makes it checked again.
        assertFalse(checked(0));
    }

    /** Picks a snooze choice from the dialog that the unchecked lock-screen row opens. */
    private void snooze(int choice) {
        click(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog offers 6 choices. The lock-screen test shows that choice 0 snoozes for 8
        // hours and choice 5 turns the lock screen off.
        assertEquals(6, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, choice, choice);
        assertTrue(checked(0));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        // On the main list, position 0 is About.
        click(0);
        Intent intent = started();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("About ScreenStash", about.getSupportActionBar().getTitle());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutVersionText)).getText().toString());
        // The text ends with the signed-up user's uid, whatever label comes before it.
        assertTrue(((TextView) about.findViewById(R.id.aboutUserIdText)).getText().toString().endsWith(user.uid));
    }

    @Test
    public void rateOtherAppsAndSocialContestsOpenTheirPages() {
        click(1);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brimevel.screenstash", store.getDataString());
        click(3);
        assertEquals(OffersActivity.class.getName(), started().getComponent().getClassName());
        click(4);
        assertEquals(SocialActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void referAFriendSharesTheStoreLinkWithTheUsersInvite() {
        // Refer a friend first asks in a dialog, and the positive button goes on to the share
        // chooser.
        click(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is app_market_url followed by "&referrer=" and the uid; for a uid "abc"
        // it ends in "&referrer=abc".
        assertEquals(settings.getString(R.string.app_market_url) + "&referrer=" + user.uid, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationsSwitchTurnsPushOnAndOff() {
        // Row 5's switch mirrors the value returned by this chain. Clicking the row flips both,
        // and clicking the switch itself flips them back.
        boolean before = OneSignal.j().a().a();
        assertEquals(before, checked(5));
        click(5);
        assertEquals(!before, OneSignal.j().a().a());
        assertEquals(!before, checked(5));
        // The switch view is clicked directly here so that both ways of toggling are exercised.
        row(5).findViewById(R.id.settingSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, OneSignal.j().a().a());
        assertEquals(before, checked(5));
    }

    @Test
    public void lockScreenIsSnoozedOrTurnedOffAndEnabledAgain() throws Exception {
        openAdvanced();
        // On the advanced list a checked row 0 means the lock screen is not yet active.
        assertTrue(checked(0));
        enableLockScreen();

        snooze(0);
        assertTrue(BuzzScreen.getInstance().isSnoozed());
        // "snooze_to" holds a time in seconds. Choice 0 sets it to now + 8 × 3600 = now + 28,800,
        // and the delta of 5 allows for the time spent.
        int snoozeTo = settings.getSharedPreferences("BuzzScreen", 0).getInt("snooze_to", 0);
        assertEquals(DeviceUtils.currentTimeSeconds() + 8 * 3600, snoozeTo, 5);
        // Enabling again ends the snooze.
        enableLockScreen();
        assertFalse(BuzzScreen.getInstance().isSnoozed());

        // The last choice turns the lock screen off rather than snoozing it.
        snooze(5);
        assertFalse(BuzzScreen.getInstance().isActivated());
        enableLockScreen();
    }

    @Test
    public void disableSwipeUpIsKept() {
        openAdvanced();
        // The swipe switch is the inverse of isCampaignsChangeEnabled: checked means campaign
        // changes are off.
        assertFalse(checked(1));
        click(1);
        assertFalse(settings.lockScreenManager.isCampaignsChangeEnabled());
        assertTrue(checked(1));
        row(1).findViewById(R.id.settingSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.lockScreenManager.isCampaignsChangeEnabled());
        assertFalse(checked(1));
    }

    @Test
    public void contactUsWritesToTheSupportAddress() {
        openAdvanced();
        click(2);
        // The started intent is a chooser, and the email intent is inside its EXTRA_INTENT.
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@screenstash.example", email.getDataString());
    }

    @Test
    public void revokeConsentIsListedWhileConsentIsGiven() throws Exception {
        openAdvanced();
        // The revoke row is listed only once consent has been given, which enableLockScreen does.
        assertFalse(rows().contains(settings.getString(R.string.revoke_consent)));
        enableLockScreen();
        int revoke = rows().indexOf(settings.getString(R.string.revoke_consent));
        click(revoke);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(com.zenvitec.buzzscreen.sdk.R.id.checkboxConsent)).setChecked(true);
        dialog.findViewById(com.zenvitec.buzzscreen.sdk.R.id.buttonConfirm).performClick();
        await(() -> settings.getString(R.string.consent_revoked).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BuzzScreen.getInstance().isConsentGranted());
        assertFalse(rows().contains(settings.getString(R.string.revoke_consent)));
        // Exactly one request reaches the ads server's revoke path.
        assertEquals(1, servers.ads.requests("privacy_policy/revoke/").size());
    }

    @Test
    public void logOutClearsTheUserAndTheLockScreenAndOpensLogin() throws Exception {
        openAdvanced();
        enableLockScreen();
        click(rows().indexOf(settings.getString(R.string.log_out)));
        assertFalse(settings.userManager.getUser().authed);
        assertFalse(BuzzScreen.getInstance().isActivated());
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so login replaces the whole task
        // rather than sitting above settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }
}
