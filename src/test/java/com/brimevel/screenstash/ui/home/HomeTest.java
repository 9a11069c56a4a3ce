/*
 * Runs the home screen's flows in Robolectric for a user signed up through the app's own dagger
 * component, with the API and ad servers held by a ClassRule. The flows are the balance ticker and
 * name change, the SDK consent banner, the expanding redeem sections, and RedeemActivity for
 * PayPal, gift cards and partner apps. They also cover the theme picker, the offer walls, the
 * social links and the settings menu. Taps go through click, which also lets debounced handlers
 * run, and dialogs are found with shown. Asynchronous results are polled with StandIns.await. Two
 * tests replace RxJava's io scheduler or error handler, and @After resets both.
 */
package com.brimevel.screenstash.ui.home;

import static com.brimevel.screenstash.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.StandIns;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.offers.OffersActivity;
import com.brimevel.screenstash.ui.redeem.RedeemActivity;
import com.brimevel.screenstash.ui.settings.SettingsActivity;
import com.brimevel.screenstash.ui.social.SocialActivity;
import com.brimevel.screenstash.ui.themes.ThemesActivity;
import com.robinhood.ticker.TickerView;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The home screen's jobs as a signed-in user who finished onboarding runs them, against the
 * stand-in API and ad servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A ClassRule, so one set of servers is created for the class and kept between its tests.
     */
    @ClassRule
    public static final StandIns servers = new StandIns();

    private UserManager users;
    private LockScreenManager lockScreen;

    /** Signs up as EmailSignUpActivity does and finishes onboarding as MotionTutorialActivity does. */
    @Before
    public void signUp() {
        // This activity is never started; it only receives field injection, so the test can get
        // the component's UserManager and LockScreenManager.
        HomeActivity wiring = new HomeActivity();
        LockScreenApp.getAppComponent().inject(wiring);
        users = wiring.userService;
        lockScreen = wiring.appPreferences;
        servers.signUp(users);
        lockScreen.remindInThreeDays();
    }

    @After
    public void restoreTheIoScheduler() {
        // Undoes any io scheduler or error handler a test installed, so the next test gets
        // RxJava's defaults.
        RxJavaPlugins.reset();
    }

    /** Taps as a user does: one tap, then the frames that follow (the taps are debounced). */
    private static void click(View view) {
        view.performClick();
        // Idling 100 ms lets the debounced click handler and the frames it posts run before the
        // test looks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The dialog shown last of those that are showing and match. */
    private static Dialog shown(Predicate<Dialog> which) {
        // The loop overwrites found on each match, so the last showing match wins, and it returns
        // null when nothing matches.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog.isShowing() && which.test(dialog) ? dialog : found;
        }
        return found;
    }

    /** Answers the SDK's consent dialog, which asks as soon as the lock screen is activated. */
    private static void consent(boolean agree) throws Exception {
        // These ids come from the SDK's R class, because the consent dialog is inflated by the SDK
        // and not by the app.
        int button = agree ? com.zenvitec.buzzscreen.sdk.R.id.buttonConfirm : com.zenvitec.buzzscreen.sdk.R.id.buttonCancel;
        // await only reports that the dialog appeared, so the dialog is looked up again before its
        // button is tapped.
        await(() -> shown(d -> d.findViewById(button) != null) != null);
        click(shown(d -> d.findViewById(button) != null).findViewById(button));
    }

    @Test
    public void accountShowsTheServersBalanceAndChangesTheName() throws Exception {
        // Credited on the server before the screen opens, so the ticker's 1500 can only come from
        // the screen's first load.
        servers.api.credit(users.getUser().uid, 1500);
        HomeActivity home = openHome();
        TickerView ticker = home.findViewById(R.id.pointsTicker);
        await(() -> "1500".equals(ticker.getText()));
        TextView name = home.findViewById(R.id.userNameTextView);
        assertEquals("Hello, Ann", name.getText().toString());

        click(name);
        MaterialDialog dialog = (MaterialDialog) shown(d -> d instanceof MaterialDialog);
        EditText input = dialog.getCustomView().findViewById(R.id.input);
        // An empty name is refused in the dialog: it stays open and the input shows the error.
        input.setText("");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        assertTrue(dialog.isShowing());
        assertEquals("Incorrect name", input.getError().toString());

        input.setText("Bea");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        await(() -> "Hello, Bea".equals(name.getText().toString()));
        assertFalse(dialog.isShowing());
        // refreshUser fetches the user from the server, so its name shows that the change reached
        // the server and not only the screen.
        assertEquals("Bea", users.refreshUser().blockingGet().name);
    }

    @Test
    public void consentBannerActivatesTheLockScreenAndClosingHidesIt() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View banner = controller.get().findViewById(R.id.consent_layout);
        // the first open asks at once; declined, the banner asks instead
        consent(false);
        await(() -> banner.getVisibility() == View.VISIBLE);
        click(banner.findViewById(R.id.close_consent_image));
        await(() -> banner.getVisibility() == View.GONE);
        // Closing the banner only hides it; the lock screen stays off.
        assertFalse(BuzzScreen.getInstance().isActivated());

        // Pausing and resuming brings the banner back while the lock screen is still off.
        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(banner.findViewById(R.id.give_consent_button));
        consent(true);
        await(() -> BuzzScreen.getInstance().isActivated());
        await(() -> banner.getVisibility() == View.GONE);
        // After consent the banner hides and the activation toast is the latest toast shown.
        assertEquals(controller.get().getString(R.string.lock_screen_activated), ShadowToast.getTextOfLatestToast());
    }

    /** Opens a redeem section by its title and taps the option at the given place of its list. */
    private static void pick(HomeActivity home, int title, int section, int option) {
        click(home.findViewById(title));
        // Each section fragment has its own paymentOptionsRv, so the list is looked up inside the
        // given section.
        RecyclerView options = home.findViewById(section).findViewById(R.id.paymentOptionsRv);
        click(options.getChildAt(option));
    }

    /** Follows the home screen to the redeem screen it started and submits there. */
    private static RedeemActivity redeem(HomeActivity home, String paypalEmail) {
        // getNextStartedActivity takes the intent the home screen started, and the redeem screen
        // is built from that intent as the system would build it.
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) redeem.findViewById(R.id.paypalEmailEditText)).setText(paypalEmail);
        click(redeem.findViewById(R.id.redeemSubmitButton));
        return redeem;
    }

    /** The text of a view in the dialog shown last (the support library's AlertDialog). */
    private static String dialogText(int id) {
        // Callers must have an AlertDialog showing; with none, shown returns null and this throws.
        return ((TextView) shown(d -> d instanceof AlertDialog).findViewById(id)).getText().toString();
    }

    private static void awaitResult(RedeemActivity redeem) throws Exception {
        await(() -> shown(d -> d instanceof AlertDialog) != null);
        assertEquals(redeem.getString(R.string.redeem_success), dialogText(android.R.id.message));
    }

    @Test
    public void redeemSectionsExpandOneAtATimeAndTooFewPointsAreRefused() throws Exception {
        HomeActivity home = openHome();
        ExpandableLayout paypal = home.findViewById(R.id.expandablePaypalCashRedeemContainer);
        ExpandableLayout gift = home.findViewById(R.id.expandableGiftCardRedeemContainer);
        ExpandableLayout apps = home.findViewById(R.id.expandableAppsCashRedeemContainer);
        click(home.findViewById(R.id.giftCardTitleContainer));
        assertTrue(gift.isExpanded() && !paypal.isExpanded() && !apps.isExpanded());
        // Opening a second section collapses the open one, and tapping the open section's title
        // again collapses it.
        click(home.findViewById(R.id.appsTitleContainer));
        assertTrue(apps.isExpanded() && !gift.isExpanded() && !paypal.isExpanded());
        click(home.findViewById(R.id.appsTitleContainer));
        assertFalse(apps.isExpanded());

        // This user has only the sign-up balance, so picking PayPal's first option shows the
        // not-enough-points dialog instead of starting the redeem screen.
        pick(home, R.id.paypalTitleContainer, R.id.payPalRedeemOptionsFragment, 0);
        assertTrue(paypal.isExpanded() && !apps.isExpanded());
        assertEquals(home.getString(R.string.not_enough_points_error), dialogText(android.R.id.message));

        click(home.findViewById(R.id.appsTitleContainer));
        View transfer = home.findViewById(R.id.appsRedeemOptionsFragment);
        // The transfer info loads asynchronously; tapping transfer before it arrives would test
        // another state.
        await(() -> ((TextView) transfer.findViewById(R.id.transferInfoText)).length() > 0);
        click(transfer.findViewById(R.id.transferButtonContainer));
        assertEquals("You need more than 1,000 points to transfer them to another app.", dialogText(android.R.id.message));
        // Neither refusal started an activity, so no intent is queued.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void payPalChecksTheEmailThenRedeemsAndTheBalanceDrops() throws Exception {
        // 12000 points credited, less the 5000 this option costs as the ticker later shows, gives
        // the 7000 expected at the end.
        servers.api.credit(users.getUser().uid, 12000);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TickerView ticker = home.findViewById(R.id.pointsTicker);
        await(() -> "12000".equals(ticker.getText()));
        pick(home, R.id.paypalTitleContainer, R.id.payPalRedeemOptionsFragment, 0);
        // Pausing and stopping the home screen mimics leaving it for the redeem screen, so restart
        // and resume later make it load the balance again.
        controller.pause().stop();

        RedeemActivity redeem = redeem(home, "ann@");
        EditText email = redeem.findViewById(R.id.paypalEmailEditText);
        // "ann@" fails the email check, so the field shows the error and no redeem is sent.
        assertEquals(redeem.getString(R.string.auth_email_field_is_incorrect), email.getError().toString());
        email.setText("ann@example.com");
        click(redeem.findViewById(R.id.redeemSubmitButton));
        awaitResult(redeem);
        assertEquals("paypal", servers.api.lastRedeem(users.getUser().uid));
        // Confirming the success dialog finishes the redeem screen.
        click(((AlertDialog) shown(d -> d instanceof AlertDialog)).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(redeem.isFinishing());

        controller.restart().resume();
        await(() -> "7000".equals(ticker.getText()));
    }

    @Test
    public void giftCardRedeemsForTheChosenBrand() throws Exception {
        servers.api.credit(users.getUser().uid, 5000);
        HomeActivity home = openHome();
        click(home.findViewById(R.id.giftCardTitleContainer));
        View gift = home.findViewById(R.id.giftRedeemOptionsFragment);
        // The secondary list picks the brand; the second entry is Amazon, and the title above the
        // options shows it.
        click(((RecyclerView) gift.findViewById(R.id.secondaryOptionRv)).getChildAt(1));
        assertEquals(home.getString(R.string.redeem_amazon), ((TextView) gift.findViewById(R.id.titleText)).getText().toString());
        click(((RecyclerView) gift.findViewById(R.id.paymentOptionsRv)).getChildAt(0));

        // Gift cards need no PayPal email, so null is typed into the field.
        awaitResult(redeem(home, null));
        assertEquals("amazonegift", servers.api.lastRedeem(users.getUser().uid));
    }

    @Test
    public void partnerAppShowsTheEstimateThenTransfersAllPoints() throws Exception {
        servers.api.credit(users.getUser().uid, 2000);
        HomeActivity home = openHome();
        click(home.findViewById(R.id.appsTitleContainer));
        View apps = home.findViewById(R.id.appsRedeemOptionsFragment);
        click(((RecyclerView) apps.findViewById(R.id.secondaryOptionRv)).getChildAt(1));
        TextView info = apps.findViewById(R.id.transferInfoText);
        // The estimate follows 0.0008 USD per point: 2000 points give 1.6 USD.
        await(() -> info.getText().toString().equals("2000 points become 1.6 USD in Zap Surveys"));
        click(apps.findViewById(R.id.transferButtonContainer));

        RedeemActivity redeem = redeem(home, null);
        assertEquals("All your points become 1.6 USD in Zap Surveys",
                ((TextView) redeem.findViewById(R.id.redeemSummaryText)).getText().toString());
        awaitResult(redeem);
        assertEquals("zapsurveys", servers.api.lastRedeem(users.getUser().uid));
        // A partner-app transfer takes all points, so none are left.
        assertEquals(0, users.getUser().redeemablePoints);
    }

    @Test
    public void partnerAppTransfersOnlyWithTheShownAppsEstimate() throws Exception {
        servers.api.credit(users.getUser().uid, 2000);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        click(home.findViewById(R.id.appsTitleContainer));
        View apps = home.findViewById(R.id.appsRedeemOptionsFragment);
        RecyclerView appList = apps.findViewById(R.id.secondaryOptionRv);
        TextView info = apps.findViewById(R.id.transferInfoText);
        // The first estimate is awaited before the scheduler is swapped, so every later request
        // lands in requests.
        await(() -> info.length() > 0);
        // the estimate requests wait here until the test answers them
        List<Runnable> requests = new ArrayList<>();
        // Schedulers.from with an executor that only stores the runnable, so each estimate request
        // stays queued until the test runs it.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(requests::add));

        // Picking the third app queues request 0; tapping transfer while it waits starts nothing.
        click(appList.getChildAt(2));
        click(apps.findViewById(R.id.transferButtonContainer));
        assertNull(shadowOf(home).getNextStartedActivity());
        // the newer app's answer comes first
        click(appList.getChildAt(1));
        requests.get(1).run();
        requests.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000 points become 1.6 USD in Zap Surveys", info.getText().toString());

        // leaving before the answer arrives, which would end the app (RxJava hands it the error)
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this handler instead of ending the test.
        RxJavaPlugins.setErrorHandler(crashes::add);
        click(appList.getChildAt(0));
        // The screen is destroyed while request 2, for the first app, is still queued; running it
        // afterwards must produce no error.
        controller.pause().stop().destroy();
        requests.get(2).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<>(), crashes);
    }

    /** The colour in the middle of what an image view shows. */
    private static int middle(ImageView image) {
        Drawable drawable = image.getDrawable();
        // Handles rounded and plain bitmap drawables; any other drawable type makes the cast
        // throw.
        Bitmap shown = drawable instanceof RoundedBitmapDrawable ? ((RoundedBitmapDrawable) drawable).getBitmap()
                : ((BitmapDrawable) drawable).getBitmap();
        // The middle pixel of the bitmap, for example (50, 30) for a 100 by 60 image.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void choosingAThemeSavesItAndThePreviewShowsIt() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ImageView preview = home.findViewById(R.id.themePreviewImage);
        // Before any choice, the preview's middle is the lock screen's bottom gradient start
        // colour.
        assertEquals(home.getResources().getColor(R.color.lock_screen_bottom_gradient_start), middle(preview));

        click(home.findViewById(R.id.chooseThemeButton));
        controller.pause().stop();
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = themes.findViewById(R.id.themesGrid);
        // Three themes are listed; tapping the second saves "green.png" and closes the picker.
        assertEquals(3, grid.getChildCount());
        ImageView green = (ImageView) grid.getChildAt(1);
        grid.performItemClick(green, 1, grid.getItemIdAtPosition(1));
        assertTrue(themes.isFinishing());
        assertEquals("green.png", lockScreen.getTheme());

        controller.restart().resume();
        // After the home screen restarts, the preview shows the same colour as the tapped grid
        // image.
        assertEquals(middle(green), middle(preview));
    }

    @Test
    public void offersListTheTwoWallsATapOpensOneAndAWallThatDoesNotAnswerSaysSo() throws Exception {
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView walls = offers.findViewById(R.id.recycler_view);
        // Two offer walls are listed after the first frames.
        assertEquals(2, walls.getChildCount());
        List<String> peanutLabs = new ArrayList<>();
        // Records, in call order, which of the listener's two methods are called.
        com.peanutlabs.plsdk.c.b().a(new com.peanutlabs.plsdk.a_2() {
            @Override public void a() { peanutLabs.add("opened"); }
            @Override public void b() { peanutLabs.add("closed"); }
        });
        // Both callbacks run within the tap and its 100 ms of frames.
        click(walls.getChildAt(1));
        assertEquals(Arrays.asList("opened", "closed"), peanutLabs);

        click(walls.getChildAt(0));
        // Just after the tap no toast is shown yet; the failure toast appears only once five
        // seconds have passed without an answer.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Could not load the offers of Fyber", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSocialButtonsOpenTheirPages() {
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class).setup().get();
        int[] buttons = {R.id.facebookButton, R.id.instagramButton, R.id.twitterButton};
        int[] pages = {R.string.url_facebook, R.string.url_instagram, R.string.url_twitter};
        // buttons and pages pair up by index, so each button must open the page URL at the same
        // position.
        for (int i = 0; i < 3; i++) {
            click(social.findViewById(buttons[i]));
            Intent page = shadowOf(social).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(social.getString(pages[i]), page.getDataString());
        }
    }

    @Test
    public void theMenusSettingsItemOpensSettings() {
        HomeActivity home = openHome();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
