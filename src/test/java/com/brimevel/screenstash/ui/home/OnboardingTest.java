/*
 * Drives onboarding end to end under Robolectric by chaining the intents each screen starts, from
 * a fresh sign-up through tutorial, customizing, notifications and motion tutorial to home. Each
 * test signs a user up through the shared servers rule, so signUp must run before anything reads
 * gate. launch resolves the package's launcher intent again and follows every screen that finishes
 * on start, so its result shows where a restarted app resumes. Touch helpers feed motion events
 * and then advance the main looper's clock, so animations and posted work settle before any
 * assertion.
 */
package com.brimevel.screenstash.ui.home;

import static com.brimevel.screenstash.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.StandIns;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.customizing.CustomizeActivity;
import com.brimevel.screenstash.ui.lockscreen.CustomLockerActivity;
import com.brimevel.screenstash.ui.motion_tutorial.MotionTutorialActivity;
import com.brimevel.screenstash.ui.tutorial.TutorialActivity;
import com.brimevel.screenstash.view.ExpandableHeaderView;
import com.brimevel.screenstash.view.SwitchView;
import com.onesignal.OneSignal;

import java.time.Duration;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Onboarding as a new user runs it: signed up, then tutorial, customizing (options, notifications,
 * finish), motion tutorial and home; after each step the app, started again from its launcher,
 * resumes at the step reached.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * A class rule, built once for all tests in the class, so its servers serve every test; the
     * static await used below is imported from the same class.
     */
    @ClassRule
    public static final StandIns servers = new StandIns();
    /**
     * Static because the static helpers fill it; signUp replaces it, so its userService and
     * appPreferences belong to the current test's user.
     */
    private static HomeActivity gate;

    @Test
    public void tutorialShowsItsPagesAndLetsDoItMovesOnToCustomize() throws Exception {
        Activity tutorial = signUp();
        assertEquals(TutorialActivity.class, tutorial.getClass());

        ViewPager pager = tutorial.findViewById(R.id.tutorialViewPager);
        // The adapter holds three pages, and the done button is not shown on the first one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(tutorial.getString(R.string.tutorial_earn_title), text(pager, R.id.functionTitleTextView));
        assertFalse(pager.findViewById(R.id.tutorialDoneButton).isShown());
        // Each drag runs from 90% to 10% of the pager's width, right to left, so two of them move
        // two pages forward; the one-second idle lets the settle animation finish before
        // getCurrentItem is read.
        drag(tutorial, pager, 0.9f, 0.5f, 0.1f, 0.5f);
        drag(tutorial, pager, 0.9f, 0.5f, 0.1f, 0.5f);
        idleFor(1000);
        assertEquals(2, pager.getCurrentItem());
        // The last child is taken as the page at index 2, because the pager also keeps the page
        // beside the current one as a child.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(tutorial.getString(R.string.lets_do_it_title), text(page, R.id.functionTitleTextView));
        page.findViewById(R.id.tutorialDoneButton).performClick();

        // next builds the screen the tutorial started, and launch then checks that a restart
        // resumes at customizing.
        assertEquals(CustomizeActivity.class, next(tutorial).getClass());
        assertEquals(CustomizeActivity.class, launch().getClass());
    }

    @Test
    public void customizeSavesEachOptionWhereTheLockScreenReadsItAndAsksForPermissions() throws Exception {
        Activity customize = customize();
        // The settings are read from gate, the HomeActivity built at sign-up, while the switches
        // are clicked on the customizing screen.
        LockScreenManager settings = gate.appPreferences;

        click(customize, R.id.analogClockSwitch);
        assertTrue(settings.isTimeAnalog());
        // Turning on the twenty-four-hour clock clears the analog clock chosen just before, in the
        // settings and on the analog switch alike.
        click(customize, R.id.twentyFourHourSwitch);
        assertTrue(settings.isTwentyFourHourClock());
        assertFalse(settings.isTimeAnalog());
        assertFalse(((SwitchView) customize.findViewById(R.id.analogClockSwitch)).isChecked());
        click(customize, R.id.dateSwitch);
        assertTrue(settings.isDateEnabled());
        click(customize, R.id.flashlightSwitch);
        assertTrue(settings.isFlashlightEnabled(customize));
        click(customize, R.id.offersSwitch);
        assertTrue(settings.isAdditionalOffersEnabled());
        // Fahrenheit holds before any choice is made, and the first radio option turns it off.
        assertTrue(settings.isFahrenheitDegrees());
        click(customize, R.id.first_option_radio);
        assertFalse(settings.isFahrenheitDegrees());

        // weather asks for location; refused, it stays off
        click(customize, R.id.weatherSwitch);
        // answer reads the request the weather switch started and returns a denial for every name
        // in it; the switch must then be unchecked and weather off.
        answer(customize, PackageManager.PERMISSION_DENIED, Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(settings.isWeatherEnabled());
        assertFalse(((SwitchView) customize.findViewById(R.id.weatherSwitch)).isChecked());
        // camera asks; granted, it is on
        click(customize, R.id.cameraSwitch);
        // The grant is recorded on the application before the result comes back, so a later
        // permission check sees camera as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(customize, PackageManager.PERMISSION_GRANTED, Manifest.permission.CAMERA);
        assertTrue(settings.isCameraEnabled());
        // already granted: no question
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR);
        // Both permissions are granted before these clicks, so neither starts a request: the last
        // requested permission is still the camera one from above.
        click(customize, R.id.forecastSwitch);
        click(customize, R.id.calendarSwitch);
        assertEquals(Manifest.permission.CAMERA, shadowOf(customize).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(settings.isForecastEnabled());
        assertTrue(settings.isCalendarEnabled());

        // the lock screen shows what was chosen
        Activity lock = Robolectric.buildActivity(CustomLockerActivity.class).setup().get();
        // A freshly built lock screen reads the saved choices: the quick actions, date and time
        // are visible. Analog clock and weather stay invisible, not gone, and the AM/PM label is
        // hidden under the twenty-four-hour clock.
        for (int id : new int[] {R.id.locker_camera_image_button, R.id.locker_flashlight_image_button,
                R.id.locker_offers_image_button, R.id.tv_date, R.id.tv_time}) {
            assertEquals(View.VISIBLE, lock.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.analog_clock).getVisibility());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.weather_image_view).getVisibility());
        assertFalse(lock.findViewById(R.id.tv_am_pm).isShown());
    }

    @Test
    public void notificationsKeepThePushChoiceAndFinishingMovesOnToTheMotionTutorial() throws Exception {
        Activity customize = customize();
        // nextButton opens the notification step within the same activity; the choice buttons get
        // a bare down event from touch rather than a click.
        customize.findViewById(R.id.nextButton).performClick();
        idle();
        touch(customize.findViewById(R.id.disableNotificationButton));
        customize.findViewById(R.id.finishEnablingNotificationsButton).performClick();
        idle();
        assertFalse(OneSignal.j().a().a());

        // Disabling first, then going back and enabling, checks that the later choice replaces the
        // earlier one in the value read after each finish.
        customize.onBackPressed();
        idle();
        touch(customize.findViewById(R.id.enableNotificationButton));
        customize.findViewById(R.id.finishEnablingNotificationsButton).performClick();
        idle();
        assertTrue(OneSignal.j().a().a());
        // Finishing notifications alone does not move the resume point; a restart still opens
        // customizing.
        assertEquals(CustomizeActivity.class, launch().getClass());

        // Frames are paused before the motion tutorial is built, so its repeating animations run
        // only as idleFor moves the clock.
        pauseFrames();
        customize.findViewById(R.id.finishCustomizationButton).performClick();
        assertEquals(MotionTutorialActivity.class, next(customize).getClass());
        assertEquals(MotionTutorialActivity.class, launch().getClass());
    }

    @Test
    public void motionTutorialSwipesTheAdsSlidesLeftAndRightAndEndsOnHome() throws Exception {
        pauseFrames();
        CustomizeActivity customize = customize();
        // Calls the finish step directly instead of through finishCustomizationButton.
        customize.onFinishCustomizing();
        Activity motion = next(customize);
        idle();
        View pager = motion.findViewById(R.id.adViewPager);
        // An upward drag on the ad pager, from 80% to 10% of its height, must bring up the
        // landing-ad text.
        drag(motion, pager, 0.5f, 0.8f, 0.5f, 0.1f);
        View landAd = motion.findViewById(R.id.landAdTextView);
        await(landAd::isShown);

        View slider = motion.findViewById(R.id.locker_slider);
        // The slider is drawn from its middle to 5% of its width to show the swipe-to-unlock hint,
        // then to 95% to end the tutorial, which starts HomeActivity.
        drag(motion, slider, 0.5f, 0.5f, 0.05f, 0.5f);
        View unlock = motion.findViewById(R.id.swipeToUnlockContainer);
        await(unlock::isShown);
        drag(motion, slider, 0.5f, 0.5f, 0.95f, 0.5f);

        assertEquals(HomeActivity.class, next(motion).getClass());
        assertEquals(HomeActivity.class, launch().getClass());
    }

    /** A new user, signed up through the app's UserManager; returns the screen the app starts on. */
    private static Activity signUp() throws Exception {
        // The HomeActivity is built only to reach its userService for sign-up; the screen returned
        // comes from a fresh launcher start.
        gate = Robolectric.buildActivity(HomeActivity.class).setup().get();
        servers.signUp(gate.userService);
        return launch();
    }

    /** The customizing screen, reached as the tutorial's last page leaves for it. */
    private static CustomizeActivity customize() throws Exception {
        TutorialActivity tutorial = (TutorialActivity) signUp();
        // exit makes the tutorial start its next screen, which next then builds.
        tutorial.exit();
        return (CustomizeActivity) next(tutorial);
    }

    /** Starts the app from its launcher again and follows the screens that hand on. */
    private static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A screen that finishes during setup is passed over by building whatever it started,
        // until one stays open; if a finishing screen started nothing, next receives a null intent
        // and throws.
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (screen.isFinishing()) {
            screen = next(screen);
        }
        return screen;
    }

    private static Activity next(Activity from) throws Exception {
        // Consumes the oldest started intent that Robolectric has recorded and not yet handed out,
        // so each call moves exactly one screen forward.
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws Exception {
        // Loads the class named in the intent's explicit component and runs it to resumed and
        // visible through setup, with the intent as its own.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** A tap on an option, its group opened first where it is closed. */
    private static void click(Activity screen, int id) {
        View option = screen.findViewById(id);
        // Climbs from the option toward the root while it is still hidden, clicking each
        // ExpandableHeaderView on the way so its group opens; the walk stops as soon as the option
        // shows.
        for (View group = option; !option.isShown(); group = (View) group.getParent()) {
            if (group instanceof ExpandableHeaderView) {
                group.performClick();
            }
        }
        option.performClick();
        // The idle lets the click's posted work, such as a permission request, run before the
        // caller asserts.
        idle();
    }

    /** The user's answer on the system's permission screen, handed back to the activity as Android does. */
    private static void answer(Activity screen, int result, String permission) {
        // The permission dialog is an activity started for a result; its intent lists the
        // requested names, and the reply uses the extras Android returns.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(Arrays.asList(names).contains(permission));
        // Every name gets the same answer: two names denied give {DENIED, DENIED}.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (1, 1) with both event times at 0 and no ACTION_UP after it; the
        // one-second idle lets the button's reaction play out.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        idleFor(1000);
    }

    /** A finger drawn across the view, from and to fractions of its size, as the window gets it. */
    private static void drag(Activity screen, View view, float fromX, float fromY, float toX, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long downTime = SystemClock.uptimeMillis();
        // Eleven events ten milliseconds apart: i = 0 is the DOWN, i = 10 the last MOVE, then an
        // UP at the same point. The product is a float before the division by 10, so nothing
        // truncates: fromX 0.9 to toX 0.1 on a 1000-pixel view at window x 0 gives x = 900, 820, …
        // 100.
        for (int i = 0; i <= 10; i++) {
            float x = at[0] + view.getWidth() * (fromX + (toX - fromX) * i / 10);
            float y = at[1] + view.getHeight() * (fromY + (toY - fromY) * i / 10);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The events go to the activity in window coordinates, so the view under the finger
            // gets them as the window would route them.
            screen.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, action, x, y, 0));
            if (i == 10) {
                screen.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idleFor(20);
    }

    /**
     * Frames only as the clock moves: the motion tutorial's hands start again for as long as they
     * show, so frames run at once would never end.
     */
    private static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static void idle() {
        idleFor(20);
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs each task that falls due,
        // animation frames included while they are paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
