package com.brimevel.screenstash.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;
import com.robinhood.ticker.TickerView;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AdServer;
import stubserver.ApiServer;

/**
 * The home screen's jobs as a signed-in user who finished onboarding runs them, against the
 * stand-in API and ad servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static ApiServer api;
    private static AdServer ads;
    private static int signUps;

    private UserManager users;
    private LockScreenManager lockScreen;

    @BeforeClass
    public static void startServers() throws Exception {
        api = ApiServer.start(0);
        ads = AdServer.start(0);
        System.setProperty("screenstash.api.url", api.url());
        System.setProperty("buzzscreen.api.url", ads.url());
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        ads.stop();
    }

    /** Signs up as EmailSignUpActivity does and finishes onboarding as MotionTutorialActivity does. */
    @Before
    public void signUp() {
        HomeActivity wiring = new HomeActivity();
        LockScreenApp.getAppComponent().inject(wiring);
        users = wiring.userService;
        lockScreen = wiring.appPreferences;
        users.signUpWithEmail("ann" + ++signUps + "@example.com", "secret12", "Ann", false, 645000000000L).blockingGet();
        lockScreen.remindInThreeDays();
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Answers the SDK's consent dialog, which asks as soon as the lock screen is activated. */
    private static void consent(boolean agree) throws Exception {
        int button = agree ? com.zenvitec.buzzscreen.sdk.R.id.buttonConfirm : com.zenvitec.buzzscreen.sdk.R.id.buttonCancel;
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void accountShowsTheServersBalanceAndChangesTheName() throws Exception {
        api.credit(users.getUser().uid, 1500);
        HomeActivity home = openHome();
        TickerView ticker = home.findViewById(R.id.pointsTicker);
        await(() -> "1500".equals(ticker.getText()));
        TextView name = home.findViewById(R.id.userNameTextView);
        assertEquals("Hello, Ann", name.getText().toString());

        name.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.getCustomView().findViewById(R.id.input);
        input.setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Incorrect name", input.getError().toString());

        input.setText("Bea");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "Hello, Bea".equals(name.getText().toString()));
        assertFalse(dialog.isShowing());
        assertEquals("Bea", users.refreshUser().blockingGet().name);
    }

    @Test
    public void consentBannerActivatesTheLockScreenAndClosing() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View banner = controller.get().findViewById(R.id.consent_layout);
        // the first open asks at once; declined, the banner asks instead
        consent(false);
        await(() -> banner.getVisibility() == View.VISIBLE);
        banner.findViewById(R.id.close_consent_image).performClick();
        await(() -> banner.getVisibility() == View.GONE);
        assertFalse(BuzzScreen.getInstance().isActivated());

        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.findViewById(R.id.give_consent_button).performClick();
        consent(true);
        await(() -> BuzzScreen.getInstance().isActivated());
        await(() -> banner.getVisibility() == View.GONE);
        assertEquals(controller.get().getString(R.string.lock_screen_activated), ShadowToast.getTextOfLatestToast());
    }
}
