/*
 * Exercises the lock screen along the SDK's own path. Before each test the app activates the SDK
 * by confirming its consent dialog, starts LockerService and waits until the SDK has stored its
 * cache data. screenOff then locks the keyguard, broadcasts screen-off and builds the
 * CustomLockerActivity that the SDK starts. Tests write settings through a fresh LockScreenManager
 * before calling screenOff, because the screen reads them as it is built. Requests that reach the
 * ad server of the servers rule are read back to check rewards and click types, and LastLocation
 * answers location lookups for weather.
 */
package com.brimevel.screenstash.ui.lockscreen;

import static com.brimevel.screenstash.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.StandIns;
import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.calendar.CalendarActivity;
import com.brimevel.screenstash.ui.offers.OffersActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.LockerService;
import com.zenvitec.buzzscreen.sdk.VideoOverlayActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

/**
 * The lock screen as a user meets it: the app activates the SDK with consent, the screen turns
 * off, and the SDK shows CustomLockerActivity, with the ad and weather stand-ins on loopback.
 * The SDK's clock is instrumented so that its minutes follow Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LockScreenTest.LastLocation.class, instrumentedPackages = "com.zenvitec.buzzscreen.sdk.LockerClock")
public class LockScreenTest {

    /** Google Play services' fused location, a host program absent here: it answers the location a run sets. */
    @Implements(FusedLocationProviderClient.class)
    public static class LastLocation {
        /**
         * Static because Robolectric creates the shadow itself; activate resets it to null, so
         * weather finds no location unless a test sets one.
         */
        static Location location;

        @Implementation
        protected Task<Location> getLastLocation() {
            // Answers with an already completed task, so listeners run without waiting on a
            // provider; with no location set, the task's result is null.
            return Tasks.forResult(location);
        }
    }

    @ClassRule
    public static final StandIns servers = new StandIns();
    private Application app;
    private LockScreenManager settings;
    /**
     * Controller of the latest screen built by screenOff, kept so a test can pause, stop and
     * destroy that screen.
     */
    private ActivityController<CustomLockerActivity> shown;

    @Before
    public void activate() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new manager over the app's UserPreferences; what is written through it is what the
        // lock screen reads.
        settings = new LockScreenManager(new UserPreferences(app));
        LastLocation.location = null;
        List<String> heard = new ArrayList<>();
        // The listener records which callback arrived, and only onActivated lets setup go on; a
        // cancellation or network error leaves the later await on "activated" unmet.
        settings.activate(Robolectric.buildActivity(Activity.class).setup().get(), new BuzzScreen.OnActivateListener() {
            @Override public void onActivated() { heard.add("activated"); }
            @Override public void onCancelledByUser() { heard.add("cancelled"); }
            @Override public void onNetworkError() { heard.add("network error"); }
        });
        // The confirm button lives in the SDK's consent dialog, so its id comes from the SDK's R
        // class; the wait covers the dialog appearing only after activate returns.
        int confirm = com.zenvitec.buzzscreen.sdk.R.id.buttonConfirm;
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
        await(() -> heard.contains("activated"));
        // Creating LockerService starts the SDK's background work; the wait on alloc_cache_data in
        // the BUZZ_LOCKER preferences holds each test until that entry has been stored.
        Robolectric.buildService(LockerService.class).create();
        await(() -> app.getSharedPreferences("BUZZ_LOCKER", 0).contains("alloc_cache_data"));
    }

    private CustomLockerActivity screenOff() {
        // Started activities are cleared first, so the intent read below is the one this
        // screen-off caused, not one left over from an earlier screen.
        shadowOf(app).clearNextStartedActivities();
        // The keyguard is locked before the broadcast, as after a real screen-off; the idle runs
        // the receivers, which start the lock screen.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomLockerActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so the screen sees the same extras; setup runs it to
        // resumed and visible.
        shown = Robolectric.buildActivity(CustomLockerActivity.class, started).setup();
        return shown.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first in pre-order, checking the view itself and then each child in turn; the first
     * match wins, and null means none below.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drag on a view, from the point (fromX, y) to (toX, toY). */
    private static void drag(View view, float fromX, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // Each row holds action, x and y: DOWN at (fromX, 10), then MOVE and UP at (toX, toY), all
        // with one event time.
        float[][] steps = {{MotionEvent.ACTION_DOWN, fromX, 10}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}};
        for (float[] step : steps) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) step[0], step[1], step[2], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reveal drag of a quick action: away from the icon, past the threshold. */
    private static void reveal(View target) {
        // Starts at (0, 10) in the view's own coordinates and ends 1000 pixels below, a long
        // downward pull with no sideways movement.
        drag(target, 0, 0, 1000);
    }

    @Test
    public void showsTheTimeDateCampaignAndThePointsOfEachSide() throws Exception {
        settings.setTwentyFourHourClock(true);
        settings.setDateEnabled(true);
        Calendar at = Calendar.getInstance();
        at.set(2024, Calendar.MARCH, 5, 13, 5, 0);
        // The clock is set to 13:05:00 before the screen is built, so the twenty-four-hour clock
        // reads 13:05 and, with the date on, the date label is visible.
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        CustomLockerActivity locker = screenOff();
        assertEquals("13:05", text(locker, R.id.tv_time));
        assertEquals(View.INVISIBLE, locker.findViewById(R.id.tv_am_pm).getVisibility());
        assertEquals("5 March, Tuesday", text(locker, R.id.tv_date));
        assertEquals(View.VISIBLE, locker.findViewById(R.id.tv_date).getVisibility());

        // the live lock screen follows a change to AM/PM at its next minute
        settings.setTwentyFourHourClock(false);
        // A one-minute idle moves the instrumented SDK clock to 13:06, shown as 1:06 with PM
        // because the setting was turned off before the minute passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("1:06", text(locker, R.id.tv_time));
        assertEquals("PM", text(locker, R.id.tv_am_pm));
        assertEquals(View.VISIBLE, locker.findViewById(R.id.tv_am_pm).getVisibility());

        ViewPager pager = find(locker.getWindow().getDecorView(), ViewPager.class);
        assertEquals(4, pager.getAdapter().getCount());
        // each campaign of stubs/data/ads.json pays its landing points on the left, its unlock points on the right
        Set<String> shown = new HashSet<>();
        // Pages are switched without a smooth scroll and idled so the labels update; the pairs go
        // into a set, so page order does not matter, but a repeated pair would leave fewer than
        // four and fail.
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(text(locker, R.id.slider_left_label) + " | " + text(locker, R.id.slider_right_label));
        }
        assertEquals(Set.of("+ 5 | + 2", "+ 8 | + 3", "+ 1 | + 1", "+ 6 | + 2"), shown);

        // Analog mode is read when a screen is built, so a second screen-off is needed; the
        // digital time turns invisible, not gone.
        settings.setTimeAnalog(true);
        locker = screenOff();
        assertEquals(View.VISIBLE, locker.findViewById(R.id.analog_clock).getVisibility());
        assertEquals(View.INVISIBLE, locker.findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void slideRightUnlocksAndSlideLeftOpensTheLanding() throws Exception {
        CustomLockerActivity locker = screenOff();
        View slider = locker.findViewById(R.id.slider);
        int width = slider.getWidth();
        // a campaign pays once: the landing on the third page (the news), the unlock on the first
        ViewPager pager = find(locker.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // substring(2) drops the leading "+ " of the label, so "+ 5" gives "5".
        String landing = text(locker, R.id.slider_left_label).substring(2);
        // Dragging from the middle to x 0 is a left slide; it starts an activity whose data URI
        // carries the landing reward, and the lock screen stays open.
        drag(slider, width / 2f, 0, 10);
        Uri click = shadowOf(app).getNextStartedActivity().getData();
        assertEquals(landing, click.getQueryParameter("reward"));
        assertFalse(locker.isFinishing());

        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        String unlock = text(locker, R.id.slider_right_label).substring(2);
        // A right slide to the full width unlocks: the first impression request must carry
        // click_type u and the right label's number, and the lock screen finishes.
        drag(slider, width / 2f, width, 10);
        await(() -> !servers.ads.requests("impression/").isEmpty());
        assertEquals("u", servers.ads.requests("impression/").get(0).get("click_type"));
        assertEquals(unlock, servers.ads.requests("impression/").get(0).get("reward"));
        assertTrue(locker.isFinishing());
    }

    @Test
    public void aVideoCampaignPlaysAndSlideLeftOpensItsVideoOverlay() throws Exception {
        CustomLockerActivity locker = screenOff();
        ViewPager pager = find(locker.getWindow().getDecorView(), ViewPager.class);
        // Steps page by page until the left label reads + 6, the campaign whose page holds the
        // player.
        for (int page = 0; !text(locker, R.id.slider_left_label).equals("+ 6"); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PlayerView video = find(pager, PlayerView.class);
        Player player = video.getPlayer();
        String stream = servers.ads.url() + "files/video.mp4";
        // Pressing play makes the player fetch the stream from the ad server; once that request
        // arrives, the current media item must point at the same URL.
        video.findViewById(com.google.android.exoplayer2.ui.R.id.exo_play).performClick();
        await(() -> !servers.ads.requests("files/video.mp4").isEmpty());
        assertEquals(stream, player.getCurrentMediaItem().localConfiguration.uri.toString());

        View slider = locker.findViewById(R.id.slider);
        drag(slider, slider.getWidth() / 2f, 0, 10);
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoOverlayActivity.class.getName(), overlay.getComponent().getClassName());
        // The overlay is built from the started intent, and its PlayerView must hold the very same
        // Player object, so playback carries over instead of starting again; the click request
        // records reward 6.
        VideoOverlayActivity shown = Robolectric.buildActivity(VideoOverlayActivity.class, overlay).setup().get();
        Player held = find(shown.getWindow().getDecorView(), PlayerView.class).getPlayer();
        assertSame(player, held);
        assertEquals(stream, held.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("6", servers.ads.requests("click/").get(0).get("reward"));
    }

    @Test
    public void weatherAndForecastShowWhereTheDeviceIs() throws Exception {
        // Fine location is granted and LastLocation is set before the screen is built, and with
        // Celsius chosen the reading shows as 18 °C.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        settings.setWeatherEnabled(true);
        settings.setForecastEnabled(true);
        settings.setFahrenheitDegrees(false);
        LastLocation.location = new Location("fused");
        LastLocation.location.setLatitude(52.5);
        LastLocation.location.setLongitude(13.4);
        CustomLockerActivity locker = screenOff();
        await(() -> text(locker, R.id.temperature_text_view).equals("18 °C"));
        assertEquals("Clouds", text(locker, R.id.weather_text_view));
        View forecast = locker.findViewById(R.id.weather_forecast_container);
        // The forecast is filled in after the screen is built, so the test waits until the
        // container holds seven children.
        await(() -> ((ViewGroup) forecast).getChildCount() == 7);

        // A reveal on the weather icon swaps the top container for the forecast, and a click on
        // the forecast swaps them back; the one-second idles let each change finish before
        // visibility is read.
        reveal(locker.findViewById(R.id.weather_image_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, forecast.getVisibility());
        assertEquals(View.INVISIBLE, locker.findViewById(R.id.top_container).getVisibility());
        forecast.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, forecast.getVisibility());
        assertEquals(View.VISIBLE, locker.findViewById(R.id.top_container).getVisibility());

        // Fahrenheit needs a new screen: 18 °C is 64.4 °F, which shows as 64 °F.
        settings.setFahrenheitDegrees(true);
        CustomLockerActivity fahrenheit = screenOff();
        await(() -> text(fahrenheit, R.id.temperature_text_view).equals("64 °F"));
    }

    @Test
    public void quickActionsOpenOffersCameraAndCalendarAndSwitchTheFlashlight() throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_CALENDAR");
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Camera 0 is registered so the flashlight has a torch to switch, and the camera and
        // calendar permissions are granted so those actions stay on.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        settings.setAdditionalOffersEnabled(true);
        settings.setFlashlightEnabled(true);
        settings.setCameraEnabled(true);
        settings.setCalendarEnabled(true);
        settings.setDateEnabled(true);
        CustomLockerActivity locker = screenOff();

        // Each reveal starts one activity, and its intent is read at once, so the three checks
        // meet offers, the still-image camera action and the calendar in that order.
        reveal(locker.findViewById(R.id.locker_offers_image_button));
        assertEquals(OffersActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        reveal(locker.findViewById(R.id.locker_camera_image_button));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        reveal(locker.findViewById(R.id.tv_date));
        assertEquals(CalendarActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Two reveals turn the torch on and then off again; a third turns it on, and destroying
        // the screen through shown must turn it off.
        reveal(locker.findViewById(R.id.locker_flashlight_image_button));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        reveal(locker.findViewById(R.id.locker_flashlight_image_button));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // a torch left on goes out when the lock screen goes
        reveal(locker.findViewById(R.id.locker_flashlight_image_button));
        shown.pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void theChosenThemeIsTheBackground() throws Exception {
        settings.setTheme("blue.png");
        CustomLockerActivity locker = screenOff();
        // Compares one pixel: the centre of the shown background against the point (45, 80) of the
        // asset, so the check holds only where both points have the same colour.
        Bitmap shown = ((BitmapDrawable) locker.getWindow().getDecorView().getBackground()).getBitmap();
        Bitmap theme = BitmapFactory.decodeStream(app.getAssets().open("themes/blue.png"));
        assertEquals(theme.getPixel(45, 80), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aMissingPermissionTurnsItsFeatureOff() throws Exception {
        settings.setWeatherEnabled(true);
        settings.setForecastEnabled(true);
        settings.setCameraEnabled(true);
        settings.setCalendarEnabled(true);
        settings.setDateEnabled(true);
        CustomLockerActivity locker = screenOff();
        // No permission is granted in this test, so building the screen turns all four
        // permission-bound settings off. The camera button is then gone, a reveal on the date
        // starts nothing, and weather stays invisible.
        assertFalse(settings.isWeatherEnabled() || settings.isForecastEnabled() || settings.isCameraEnabled() || settings.isCalendarEnabled());
        assertEquals(View.GONE, locker.findViewById(R.id.locker_camera_image_button).getVisibility());
        reveal(locker.findViewById(R.id.tv_date));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.INVISIBLE, locker.findViewById(R.id.weather_image_view).getVisibility());
    }
}
