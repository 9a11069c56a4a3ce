/*
 * Drives the SDK from BuzzScreen.init through activation, allocation, the lock screen, points,
 * snooze, consent revocation, reporting, boot, settings broadcasts and the two slider widgets,
 * under Robolectric. Before each test, setUp nulls the SDK's and engine's static singletons by
 * reflection, then initialises and launches BuzzScreen with the GDPR policy, so no state leaks
 * between tests. The StandIns rule supplies the ad server whose URL the SDK is pointed at and
 * whose recorded requests the tests assert on. The helpers build on each other: activate answers
 * the consent dialog and waits for a listener callback, activateAndAllocate then creates
 * LockerService and waits for the cached allocation, and screenOff turns a screen-off broadcast
 * into a built lock activity. The controller, pages and ids helpers reach into that activity's
 * LockerController to read campaigns in page order.
 */
package com.zenvitec.buzzscreen.sdk;

import static com.brimevel.screenstash.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimevel.screenstash.StandIns;
import com.zenvitec.buzzscreen.sdk.widget.Slider;
import com.zenvitec.locker.BaseCampaign;
import com.zenvitec.locker.DeviceUtils;
import com.zenvitec.locker.LockerController;
import com.zenvitec.locker.LockerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AdServer;

/**
 * The SDK's jobs, from BuzzScreen.init as the app calls it, against the stand-in ad server. The
 * SDK's own SimpleLockerSlidingActivity stands in for the app's lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzScreenTest {
    /**
     * JUnit rule giving the ad server; tests read its URL and, per path, the list of parameter
     * maps it received.
     */
    @Rule
    public final StandIns servers = new StandIns();
    private Application app;
    /**
     * Callback names from every OnActivateListener made in a test, in arrival order, so indexes
     * such as heard.get(2) count from the test's first activation.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: the SDK's and the engine's singletons go
        forget(BuzzScreen.class, "instance");
        forget(Preferences.class, "prefs");
        forget(LockerManager.class, "instance");
        forget(Class.forName("com.zenvitec.locker.Prefs"), "prefs");
        // Must follow the four resets, so init builds fresh singletons rather than finding the
        // previous test's; the GDPR policy chosen here is what activation later sends as
        // privacy_policy=gdpr.
        BuzzScreen.init(app.getString(com.brimevel.screenstash.R.string.buzzscreen_app_id), app,
                SimpleLockerSlidingActivity.class, com.brimevel.screenstash.R.drawable.no_ad_image,
                BuzzScreen.PrivacyPolicy.GDPR);
        BuzzScreen.getInstance().launch();
    }

    /**
     * Nulls a static field by reflection; a wrong name throws NoSuchFieldException and fails setUp
     * instead of quietly keeping old state.
     */
    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Each call returns a new listener, but all of them append to the shared heard list.
     */
    private BuzzScreen.OnActivateListener recorder() {
        return new BuzzScreen.OnActivateListener() {
            @Override public void onActivated() { heard.add("activated"); }
            @Override public void onCancelledByUser() { heard.add("cancelled"); }
            @Override public void onNetworkError() { heard.add("network error"); }
        };
    }

    /** Activation from an app screen; agree or disagree in the consent dialog. */
    private void activate(boolean agree) throws Exception {
        // A plain activity, created and resumed only to host the consent dialog.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Size taken before the call, so the last await waits for this activation's callback and
        // not an earlier one.
        int before = heard.size();
        BuzzScreen.getInstance().activateIfConsent(screen, recorder());
        // Clicking only once the newest dialog is a showing ConsentDialog avoids hitting an older
        // dialog or a null one.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConsentDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(agree ? R.id.buttonConfirm : R.id.buttonCancel).performClick();
        await(() -> heard.size() > before);
    }

    /** Activates, runs the service and waits for the allocation. */
    private void activateAndAllocate() throws Exception {
        activate(true);
        // Created directly rather than from the started-service intent; the await relies on the
        // service leading to alloc_cache_data being written in the BUZZ_LOCKER preferences.
        Robolectric.buildService(LockerService.class).create();
        await(() -> app.getSharedPreferences("BUZZ_LOCKER", 0).contains("alloc_cache_data"));
    }

    /** Turns the screen off; the lock screen started, built from its intent, or null. */
    private SimpleLockerSlidingActivity screenOff() {
        // Cleared first, so the next started activity can only come from this broadcast.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast to the registered receivers before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // No started activity means the SDK chose not to show the lock screen, as while snoozed.
        if (started == null) {
            return null;
        }
        assertEquals(SimpleLockerSlidingActivity.class.getName(), started.getComponent().getClassName());
        // Built from the very intent the SDK started, so extras such as need_update reach the
        // activity.
        return Robolectric.buildActivity(SimpleLockerSlidingActivity.class, started).setup().get();
    }

    /**
     * Reads BaseLockerActivity's private lockerController field; the tests drive the lock screen's
     * paging and filtering through it.
     */
    private static LockerController controller(BaseLockerActivity locker) throws Exception {
        Field field = BaseLockerActivity.class.getDeclaredField("lockerController");
        field.setAccessible(true);
        return (LockerController) field.get(locker);
    }

    /** The campaigns the lock screen pages through, after a reload. */
    private static List<BaseCampaign> pages(LockerController controller) {
        // Reloading first makes the list reflect reports and unfollows made since the last load.
        controller.reload();
        List<BaseCampaign> pages = new ArrayList<>();
        pages.add(controller.getCurrentCampaign());
        // Selects positions 1, 2 and so on while hasNext holds; with four campaigns it selects 1
        // to 3 and returns four entries.
        for (int i = 1; controller.hasNext(); i++) {
            controller.selectPosition(i);
            pages.add(controller.getCurrentCampaign());
        }
        // Leaves the controller on the first page so callers start from position 0.
        controller.selectPosition(0);
        return pages;
    }

    private static List<Integer> ids(List<BaseCampaign> campaigns) {
        List<Integer> ids = new ArrayList<>();
        for (BaseCampaign campaign : campaigns) {
            ids.add(campaign.getId());
        }
        return ids;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; null
     * when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition makes any view that is not a ViewGroup skip
        // the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the menu entry whose label is the string resource formatted with arg; if no label
     * matches, findText gives null and performClick throws, failing the test.
     */
    private void clickMenu(BaseLockerActivity locker, int text, String arg) {
        locker.showLockerContextMenu();
        Dialog menu = ShadowDialog.getLatestDialog();
        findText(menu.getWindow().getDecorView(), String.format(app.getString(text), arg)).performClick();
    }

    @Test
    public void activationAsksConsentRegistersTheDeviceAndStartsTheService() throws Exception {
        // A server started and then stopped gives a URL with nothing behind it, so this first
        // activation must end in onNetworkError.
        AdServer down = AdServer.start(0);
        down.stop();
        System.setProperty("buzzscreen.api.url", down.url());
        BuzzScreen.getInstance().activateIfConsent(Robolectric.buildActivity(Activity.class).setup().get(), recorder());
        await(() -> heard.contains("network error"));
        // Back to the live server once the error has been heard; later activations in this test
        // reach it.
        System.setProperty("buzzscreen.api.url", servers.ads.url());

        activate(false);
        // Index 1 because index 0 already holds the network error.
        assertEquals("cancelled", heard.get(1));
        assertFalse(BuzzScreen.getInstance().isActivated());
        // Declining consent must not start LockerService.
        assertNull(shadowOf(app).getNextStartedService());

        activate(true);
        assertEquals("activated", heard.get(2));
        assertTrue(BuzzScreen.getInstance().isActivated());
        assertTrue(BuzzScreen.getInstance().isConsentGranted());
        // The device id is the one the server hands back at registration.
        assertEquals(1, BuzzScreen.getInstance().getUserProfile().getDeviceId());
        assertEquals("gdpr", servers.ads.requests("privacy_policy/").get(0).get("privacy_policy"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), service.getComponent().getClassName());

        // Built from the started intent this time, so the allocation request below comes from the
        // service the SDK itself asked for.
        Robolectric.buildService(LockerService.class, service).create();
        await(() -> servers.ads.requests("allocation/").size() == 1);
        Map<String, String> allocation = servers.ads.requests("allocation/").get(0);
        assertEquals("1", allocation.get("device_id"));
        assertEquals("screenstash", allocation.get("unit_id"));
    }

    @Test
    public void screenOffShowsTheLockScreenWithTheAllocatedCampaigns() throws Exception {
        activateAndAllocate();
        SimpleLockerSlidingActivity locker = screenOff();
        assertTrue(locker.getIntent().getBooleanExtra("need_update", false));
        List<Integer> ids = ids(pages(controller(locker)));
        assertEquals(4, ids.size());
        assertTrue(ids.containsAll(List.of(101, 102, 201, 301)));
        assertTrue(locker.getCurrentCampaign() instanceof Campaign);

        // the screen-off is logged to the server at once, which hands back the user's gudid; the
        // lock screen's visit waits in the buffer for the next upload
        await(() -> "gudid-1".equals(BuzzScreen.getInstance().getUserProfile().getGudid()));
        // The activities parameter is JSON text; only the presence of the screen_off entry is
        // checked.
        assertTrue(servers.ads.requests("activity/").get(0).get("activities").contains("\"name\":\"screen_off\""));
        // The buffer lives in preferences under a key ending in the device id, as JSON objects
        // without enclosing brackets, which is why the check further down wraps it in [ and ].
        assertTrue(Preferences.getString("activity_tracker_logs_" + DeviceInfo.getDeviceId(app), "").contains(
                "{\"name\":\"" + SimpleLockerSlidingActivity.class.getName() + "\",\"timestamp\""));

        // a full buffer drops its oldest visits whole, so what it keeps still reads as JSON
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // 210 pause/resume cycles add more visits than the buffer keeps; an entry cut mid-object
        // would make the JSONArray parse throw JSONException.
        for (int i = 0; i < 210; i++) {
            screen.pause().resume();
        }
        String logs = Preferences.getString("activity_tracker_logs_" + DeviceInfo.getDeviceId(app), "");
        // Fewer than 200 entries after 210 visits shows that old visits were dropped.
        assertTrue(new JSONArray("[" + logs + "]").length() < 200);
    }

    @Test
    public void unlockAndLandingPayTheCampaignsPoints() throws Exception {
        activateAndAllocate();
        List<String> points = new ArrayList<>();
        BuzzScreen.getInstance().setPointListener(new BuzzScreen.OnPointListener() {
            @Override public void onSuccess(BuzzScreen.PointType type, int amount) { points.add(type + " " + amount); }
            @Override public void onFail(BuzzScreen.PointType type) { points.add(type + " failed"); }
        });
        SimpleLockerSlidingActivity locker = screenOff();
        LockerController controller = controller(locker);

        // The keyguard stays reported as locked while landing and unlock run below.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Page 2 gives a campaign other than page 0, which the unlock half of the test uses.
        controller.selectPosition(2);
        Campaign landed = locker.getCurrentCampaign();
        int landing = landed.getLandingPoints();
        locker.landing();
        // The landing points are in the list as soon as landing() returns, with no await, and are
        // the only entry.
        assertEquals(List.of("LANDING " + landing), points);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri click = browser.getData();
        assertEquals(Integer.toString(landed.getId()), click.getQueryParameter("campaign_id"));
        assertEquals(Integer.toString(landing), click.getQueryParameter("reward"));
        // Only the length of the check value, 32 characters, is asserted.
        assertEquals(32, click.getQueryParameter("check").length());

        controller.selectPosition(0);
        Campaign unlocked = locker.getCurrentCampaign();
        int unlock = unlocked.getUnlockPoints();
        assertTrue(unlock > 0);
        // x1 is counted before the unlock's impression request goes out and x2 after, so only x1
        // can ride on that request.
        BuzzScreen.getInstance().externalCounter.increment("x1");
        locker.unlock();
        BuzzScreen.getInstance().externalCounter.increment("x2");
        // Unlock points arrive asynchronously, after the impression reply, so the test waits for
        // the second entry.
        await(() -> points.size() == 2);
        assertEquals("UNLOCK " + unlock, points.get(1));
        Map<String, String> impression = servers.ads.requests("impression/").get(0);
        assertEquals(Integer.toString(unlocked.getId()), impression.get("click_campaign_id"));
        // Unlock impressions are marked with click_type u.
        assertEquals("u", impression.get("click_type"));
        assertTrue(locker.isFinishing());
        // an external impression recorded while the request was out waits for the next request
        assertEquals("x1::1", impression.get("external_campaign_imps"));
        assertEquals("x2::1", BuzzScreen.getInstance().externalCounter.serialize());
    }

    @Test
    public void snoozeHidesTheLockScreenAndDeactivateStopsIt() throws Exception {
        activateAndAllocate();
        // While snoozed for 60, a screen-off starts nothing; snooze(0) on the following lines
        // lifts it again.
        BuzzScreen.getInstance().snooze(60);
        assertTrue(BuzzScreen.getInstance().isSnoozed());
        assertNull(screenOff());
        BuzzScreen.getInstance().snooze(0);
        SimpleLockerSlidingActivity locker = screenOff();

        // Lists LockerService among the running services before deactivate; the test then expects
        // deactivate to stop that service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LockerService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        // Cleared so no service start from activation is mixed in with what deactivate does.
        shadowOf(app).clearStartedServices();
        BuzzScreen.getInstance().deactivate();
        assertFalse(BuzzScreen.getInstance().isActivated());
        assertTrue(locker.isFinishing());
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void consentIsRevokedAtTheServer() throws Exception {
        activate(true);
        List<String> revoke = new ArrayList<>();
        BuzzScreen.getInstance().showRevokeConsentDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                new BuzzScreen.OnConsentRevokeListener() {
                    @Override public void onConsentRevoked() { revoke.add("revoked"); }
                    @Override public void onCancelledByUser() { revoke.add("cancelled"); }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View confirm = dialog.findViewById(R.id.buttonConfirm);
        // The confirm button stays disabled until the consent checkbox is clicked.
        assertFalse(confirm.isEnabled());
        dialog.findViewById(R.id.checkboxConsent).performClick();
        confirm.performClick();
        await(() -> !revoke.isEmpty());
        assertEquals(List.of("revoked"), revoke);
        // The revoke request sends consent=false, and isConsentGranted then reads false locally
        // too.
        assertEquals("false", servers.ads.requests("privacy_policy/revoke/").get(0).get("consent"));
        assertFalse(BuzzScreen.getInstance().isConsentGranted());
    }

    @Test
    public void aReportedCampaignAndARemovedChannelAreHidden() throws Exception {
        activateAndAllocate();
        SimpleLockerSlidingActivity locker = screenOff();
        LockerController controller = controller(locker);
        // Selects the page holding campaign 101, wherever it falls in page order.
        controller.selectPosition(ids(pages(controller)).indexOf(101));
        clickMenu(locker, R.string.bs_menu_dialog_report_ad, null);
        // Picks the first reason in the report list, which the server receives as report_reason 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> servers.ads.requests("report_campaign/").size() == 1);
        Map<String, String> report = servers.ads.requests("report_campaign/").get(0);
        assertEquals("101", report.get("campaign_id"));
        assertEquals("2", report.get("report_reason"));
        // After the report, 101 is gone and the other three keep the order 102, 301, 201.
        assertEquals(List.of(102, 301, 201), ids(pages(controller)));

        // Page 2 is now campaign 201, the one whose channel is removed next.
        controller.selectPosition(2);
        clickMenu(locker, R.string.bs_menu_dialog_remove_channel, "Daily News");
        // The count of 2 includes an earlier content/config request, so the unfollow is the
        // second.
        await(() -> servers.ads.requests("content/config/").size() == 2);
        assertEquals("{\"unfollow\":\"7\"}", servers.ads.requests("content/config/").get(1).get("config"));
        // Removing the channel hides 201, leaving only 102 and 301.
        assertEquals(List.of(102, 301), ids(pages(controller)));
    }

    @Test
    public void afterBootTheServiceStartsAgainWhenTheLockScreenIsOn() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // A boot before activation starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        activate(true);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // After activation the same boot broadcast starts LockerService.
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsComeByBroadcastAndTheProviderAnswersThem() throws Exception {
        SettingsBroadcaster.broadcastBoolean(app, "enabled", true);
        // A snooze end 60 seconds ahead of now, so isSnoozed holds right after.
        SettingsBroadcaster.broadcastInt(app, "snooze_to", DeviceUtils.currentTimeSeconds() + 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BuzzScreen.getInstance().isActivated());
        assertTrue(BuzzScreen.getInstance().isSnoozed());

        // The provider answers a query per key under config/; column 1 holds the key and column 2
        // its value as text, "true" for both keys here, since snoozed follows from the snooze_to
        // sent above.
        for (String key : new String[] {"enabled", "snoozed"}) {
            Cursor cursor = app.getContentResolver().query(
                    Uri.parse("content://com.brimevel.screenstash.buzzscreen/config/" + key), null, null, null, null);
            assertTrue(cursor.moveToFirst());
            assertEquals(key, cursor.getString(1));
            assertEquals("true", cursor.getString(2));
        }
    }

    @Test
    public void theSliderSelectsASideOnlyPastHalfWay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Slider slider = new Slider(activity);
        activity.setContentView(slider);
        // A 1000 by 100 slider, so its centre is at x 500 and the halfway mark on either side is
        // 250 pixels out.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 100);
        List<String> selected = new ArrayList<>();
        slider.setLeftOnSelectListener(() -> selected.add("left"));
        slider.setRightOnSelectListener(() -> selected.add("right"));

        // From 500, a drag to 100 moves 400 pixels left and selects left, a drag to 900 moves 400
        // right and selects right, and a drag to 600 moves only 100 and selects nothing; starting
        // at 50 selects nothing even though it ends near the right edge.
        drag(slider, 500, 100);
        drag(slider, 500, 900);
        drag(slider, 500, 600);
        drag(slider, 50, 950);
        assertEquals(List.of("left", "right"), selected);
        slider.setLeftOnSelectListener(null);
        // With the left listener cleared, a full drag left adds nothing and does not throw.
        drag(slider, 500, 0);
        assertEquals(2, selected.size());
    }

    @Test
    public void theLockScreenSliderKeepsItsRightSideWhenItsPagesAreRebuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.zenvitec.buzzscreen.sdk.widget.v2.Slider slider = new com.zenvitec.buzzscreen.sdk.widget.v2.Slider(activity);
        activity.setContentView(slider);
        slider.setRightText("+ 5");
        // Idling lets the pager build its pages before the adapter is told its data changed.
        shadowOf(Looper.getMainLooper()).idle();
        slider.getPager().getAdapter().notifyDataSetChanged();
        // The right-side text set before the rebuild must still be found among the rebuilt pages.
        assertTrue(findText(slider.getPager(), "+ 5") != null);
    }

    /**
     * Sends down at from, then move and up at to, all at y 50, the vertical middle of the
     * 100-pixel slider, and with one timestamp, so nothing depends on timing.
     */
    private static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) step[0], step[1], 50, 0));
        }
    }
}
