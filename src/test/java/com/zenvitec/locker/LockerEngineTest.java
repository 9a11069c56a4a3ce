/*
 * Tests the locker engine through LockerManager wired the way the SDK wires it, with Server as an
 * in-memory ApiClient that answers each URL from a reply map and logs every request's URL and
 * params. Request counts successes and exposes a force flag, and Network is a native ad that shows
 * only while loaded. setUp calls restart, which nulls LockerManager.instance and Prefs.prefs by
 * reflection and re-initialises and rewires the manager; calling it again mid-test mimics a new
 * process while SharedPreferences data survives. serve stores the allocation reply and campaign
 * builds campaign JSON that passes the default rules, and the tests then pull, read
 * CampaignManager's display list, or drive a LockerController built on LockActivity.
 */
package com.zenvitec.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The engine's jobs, run through LockerManager as the SDK configures it; the ad server is a map of
 * replies by URL.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerEngineTest {
    /**
     * Used both as the URL the engine requests and as the key into Server.replies.
     */
    private static final String ALLOC = "https://ads.test/allocation/";
    private static final String IMP = "https://ads.test/impression/";

    /**
     * The lock activity class handed to LockerManager.init; the screen-off test expects this class
     * to be started.
     */
    public static class LockActivity extends Activity {}

    /** The ad server: answers each URL from replies and keeps every request's URL and params. */
    static class Server implements ApiClient {
        /**
         * Replies by exact URL; serve replaces the ALLOC entry on each call.
         */
        final Map<String, JSONObject> replies = new HashMap<>();
        final List<String> urls = new ArrayList<>();
        final List<Map<String, String>> params = new ArrayList<>();

        @Override
        public void requestApi(int method, String url, Map<String, String> p, ApiCallback cb, boolean longer) {
            urls.add(url);
            params.add(p);
            if (replies.containsKey(url)) cb.onSuccess(replies.get(url)); else cb.onError(404);
        }

        @Override
        public void requestTracking(String url, Map<String, String> h, Map<String, String> p, ApiCallback cb) {
            urls.add(url);
            params.add(p);
        }

        @Override
        public void requestApiWithJson(String url, JSONObject body, ApiCallback cb, boolean longer) {}

        @Override
        public void cancelRequests() {}

        /**
         * Counts exact URL matches over every logged request, tracking requests included.
         */
        int count(String url) {
            int n = 0;
            for (String u : urls) if (u.equals(url)) n++;
            return n;
        }
    }

    static class Request implements AdRequest {
        final String url;
        /**
         * Returned by isForceEnabled; tests set it before a second pull to fetch a fresh
         * allocation.
         */
        boolean force;
        /**
         * Incremented on each onResponseSuccess; the throttling test expects this to count pulls
         * answered from the cache as well as from the server.
         */
        int successes;

        Request(String url) { this.url = url; }
        @Override public String getUrl() { return url; }
        @Override public Map<String, String> getParams(BaseCampaign campaign) { return new HashMap<>(); }
        /**
         * Gives check followed by the reward, e.g. check10 for a reward of 10.
         */
        @Override public String getCheck(BaseCampaign campaign, int reward) { return "check" + reward; }
        @Override public boolean isForceEnabled() { return force; }
        @Override public boolean isDisabled() { return false; }
        @Override public void onResponseSuccess() { successes++; }
        @Override public void onResponseError() {}
    }

    /** A native ad network: its ad shows from its load until it is destroyed. */
    static class Network extends BaseNativeAd {
        boolean loaded;
        @Override public void loadAd(CampaignInfo info) { loaded = true; }
        @Override public void destroyAd() { loaded = false; }
        @Override public boolean shouldShow() { return loaded; }
    }

    private Application app;
    private final Server server = new Server();
    private final Request allocation = new Request(ALLOC);
    /**
     * Seconds taken once per test instance; campaign start and end times and the pull-time values
     * are all relative to it.
     */
    private final int now = DeviceUtils.currentTimeSeconds();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restart();
    }

    /** A new process: the singletons go, the app's data stays. */
    private void restart() throws Exception {
        // Each entry splits at the dot into a class name under com.zenvitec.locker and a static
        // field name to null.
        for (String name : new String[] {"LockerManager.instance", "Prefs.prefs"}) {
            Field f = Class.forName("com.zenvitec.locker." + name.split("\\.")[0]).getDeclaredField(name.split("\\.")[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        LockerManager.init(app, LockActivity.class, 0);
        LockerManager m = LockerManager.getInstance();
        m.setApiClient(server);
        m.setPullListener(allocation);
        m.setImpressionListener(new Request(IMP));
        // Click URLs pass through unchanged.
        m.setClickUrlProvider((url, campaign, points, baseReward) -> url);
        // The locker always reads as enabled and not hidden, so no test is held back by status.
        m.setStatusProvider(new LockerManager.LockerStatus() {
            @Override public boolean isEnabled() { return true; }
            @Override public boolean isHidden() { return false; }
        });
        // A notification on the locker channel is always built and shown.
        m.setNotificationProvider(new LockerManager.NotificationProvider() {
            @Override public Notification build() { return new Notification.Builder(app, "locker").build(); }
            @Override public boolean isShowAlways() { return true; }
        });
    }

    private static CampaignManager cm() {
        return LockerManager.getInstance().getCampaignManager();
    }

    /**
     * Defaults make the campaign active from 60 seconds ago to an hour ahead in all 24 hour slots,
     * with unlock_reward id*10 (campaign 2 pays 20) and first_display_priority equal to the id.
     * pairs are key, value, key, value overrides; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private JSONObject campaign(int id, Object... pairs) throws JSONException {
        JSONObject c = new JSONObject().put("id", id).put("name", "c" + id).put("is_ad", true).put("type", "A")
                .put("landing_reward", 0).put("unlock_reward", id * 10).put("action_reward", 0).put("base_reward", 0)
                .put("first_display_weight", 1).put("first_display_priority", id).put("display_type", "A")
                .put("started_at", now - 60).put("ended_at", now + 3600)
                .put("slot", "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23")
                .put("impression_urls", new JSONArray().put("https://ads.test/imp/" + id))
                .put("creative", new JSONObject().put("type", "IMAGE").put("image", "https://ads.test/" + id + ".jpg"));
        for (int i = 0; i < pairs.length; i += 2) {
            c.put((String) pairs[i], pairs[i + 1]);
        }
        return c;
    }

    /**
     * Only hour_limit, page_display_ratio and page_limit vary between tests; first_display_ratio
     * is fixed at 1:1, and request_trigger and request_period at 600.
     */
    private void serve(int hourLimit, String pageRatio, int pageLimit, JSONObject... campaigns) throws JSONException {
        JSONObject settings = new JSONObject().put("hour_limit", hourLimit).put("request_trigger", 600)
                .put("first_display_ratio", "1:1").put("page_display_ratio", pageRatio).put("page_limit", pageLimit)
                .put("request_period", 600);
        server.replies.put(ALLOC, new JSONObject().put("settings", settings).put("campaigns", new JSONArray(campaigns)));
    }

    private static List<Integer> ids(List<BaseCampaign> campaigns) {
        List<Integer> ids = new ArrayList<>();
        for (BaseCampaign c : campaigns) ids.add(c.getId());
        return ids;
    }

    /**
     * An absent id gives indexOf -1 and get throws, failing the test.
     */
    private static BaseCampaign byId(List<BaseCampaign> campaigns, int id) {
        return campaigns.get(ids(campaigns).indexOf(id));
    }

    /**
     * A controller on a freshly built LockActivity with listeners that do nothing;
     * registerReceivers makes it react to broadcasts.
     */
    private LockerController controller() {
        Activity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        LockerController controller = new LockerController(activity, new LockerController.LockerEventListener() {
            @Override public void onCampaignListChanged(boolean initial) {}
            @Override public void onCurrentCampaignChanged(BaseCampaign campaign) {}
            @Override public void onClick(BaseCampaign campaign) {}
            @Override public void onImpression(BaseCampaign campaign) {}
        });
        controller.registerReceivers();
        return controller;
    }

    @Test
    public void allocationBecomesCampaignsWithCreatives() throws Exception {
        serve(10, "1:1", 10, campaign(1),
                campaign(2, "creative", new JSONObject().put("type", "HTML").put("html", "<b>ad</b>").put("width", 300).put("height", 250)),
                campaign(3, "creative", new JSONObject().put("type", "VIDEO").put("template_type", "LANDSCAPE")
                        .put("streaming_video_url", "https://ads.test/3.mp4")));
        // Creating the service is enough to pull, since the display list below is filled without
        // an explicit pull.
        Robolectric.buildService(LockerService.class).create();

        List<BaseCampaign> shown = cm().getDisplayCampaigns(false);
        assertEquals(3, shown.size());
        assertTrue(byId(shown, 1).getCreative() instanceof ImageAdView);
        assertTrue(byId(shown, 2).getCreative() instanceof HtmlAd);
        // A VIDEO creative becomes a LockerCardView.
        assertTrue(byId(shown, 3).getCreative() instanceof LockerCardView);
        // each video view has its own player on the one video cache
        Activity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        // Two views are built from the same campaign, and both must be non-null.
        for (int i = 0; i < 2; i++) {
            assertNotNull(byId(shown, 3).getCreative().createView(activity, byId(shown, 3), true));
        }

        // An empty allocation pulled with force leaves nothing, and the controller then shows an
        // EmptyAd page.
        serve(10, "1:1", 10);
        allocation.force = true;
        cm().pull(null);
        LockerController controller = controller();
        controller.reload();
        assertTrue(controller.getCurrentCampaign().getCreative() instanceof EmptyAd);
    }

    @Test
    public void campaignsAreChosenByTheirRules() throws Exception {
        // The hour after the current one, wrapping 23 to 0, so campaign 3's only slot is never the
        // current hour.
        int otherHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        JSONObject[] campaigns = {
                campaign(1),
                campaign(2, "ended_at", now - 10),
                campaign(3, "slot", Integer.toString(otherHour)),
                campaign(4, "ipu", 1), campaign(5, "tipu", 1), campaign(6, "dipu", 1),
                campaign(7, "first_display_priority", 1, "first_display_weight", 0, "display_type", "F"),
                campaign(8), campaign(9),
                campaign(10, "is_ad", false), campaign(11, "is_ad", false)};
        // A first pull with a page limit of 20 so campaigns 4 to 6 are shown and each gets one
        // impression, which uses up their limits of 1.
        serve(10, "1:2", 20, campaigns);
        cm().pull(null);
        for (BaseCampaign c : cm().getDisplayCampaigns(false)) {
            if (c.getId() >= 4 && c.getId() <= 6) {
                cm().recordImpression(c);
            }
        }

        // Same campaigns, page limit 4: 2 has ended, 3 is off-slot, 4 to 6 are used up and 7 is
        // left out, so only 1, 8, 9, 10 and 11 may fill the four pages.
        serve(10, "1:2", 4, campaigns);
        allocation.force = true;
        cm().pull(null);
        List<BaseCampaign> shown = cm().getDisplayCampaigns(false);
        assertEquals(4, shown.size());
        assertEquals(1, shown.get(0).getId());
        // A 1:2 ratio repeats one ad then two non-ads, so four pages read ad, content, content,
        // ad.
        assertEquals(List.of(true, false, false, true),
                List.of(shown.get(0).isAd(), shown.get(1).isAd(), shown.get(2).isAd(), shown.get(3).isAd()));
        assertTrue(List.of(1, 8, 9, 10, 11).containsAll(ids(shown)));
    }

    @Test
    public void hiddenAdsAndContentStayOut() throws Exception {
        serve(10, "1:1", 10, campaign(1), campaign(2, "is_ad", false));
        cm().pull(null);
        LockerController controller = controller();
        controller.reload();
        // Position 1 is content campaign 2; filtering it out moves the current page to campaign 1,
        // which is then filtered too.
        controller.selectPosition(1);
        controller.filterOutCurrent();
        assertEquals(1, controller.getCurrentCampaign().getId());
        controller.filterOutCurrent();

        allocation.force = true;
        // Hidden campaigns stay out even after a forced fresh pull of the same allocation.
        cm().pull(null);
        assertTrue(cm().getDisplayCampaigns(false).isEmpty());
        controller.reload();
        assertTrue(controller.getCurrentCampaign().getCreative() instanceof EmptyAd);
    }

    @Test
    public void targetAppExpressionsDecideOnInstalledPackages() throws Exception {
        for (String name : new String[] {"com.a", "com.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // With com.a and com.b installed and - read as not: 1 is com.a and not com.c, true; 2 is
        // not com.a or com.c, false; 3 is (com.c or com.b) and com.a, true; 4 needs com.c, false;
        // 5 has no target, so 1, 3 and 5 show.
        serve(10, "1:1", 10,
                campaign(1, "target_app", "com.a&-com.c"),
                campaign(2, "target_app", "-com.a|com.c"),
                campaign(3, "target_app", "(com.c|com.b)&com.a"),
                campaign(4, "target_app", "com.c&(com.a|com.b)"),
                campaign(5));
        cm().pull(null);
        List<Integer> shown = ids(cm().getDisplayCampaigns(false));
        assertEquals(3, shown.size());
        assertTrue(shown.containsAll(List.of(1, 3, 5)));
    }

    @Test
    public void impressionCountsSurviveRestartAndDailyCountsStartAgain() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Etc/GMT+12 is twelve hours behind UTC and Etc/GMT-12 twelve ahead, so switching
            // moves local time 24 hours forward and always lands on a new local date.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            // Restarted after the time zone change so the engine starts with this zone as default.
            restart();
            serve(10, "1:1", 10, campaign(1, "tipu", 5, "dipu", 5));
            cm().pull(null);
            cm().recordImpression(cm().getDisplayCampaigns(false).get(0));

            // The impression recorded before the restart is read back from stored data.
            restart();
            assertEquals(1, cm().getImpressionLog().getImpressions(1));
            assertEquals(1, cm().getPendingStore().getImpressionCount(1));

            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-12"));
            // On the new local date the daily count reads 0 while the total impression log still
            // holds 1.
            assertEquals(0, cm().getPendingStore().getImpressionCount(1));
            assertEquals(1, cm().getImpressionLog().getImpressions(1));
        } finally {
            // Restores the default zone so later tests run in the JVM's own zone.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void rewardsFollowTheHourlyLimit() throws Exception {
        serve(2, "1:1", 10, campaign(1), campaign(2), campaign(3));
        // Every impression reply grants 10 points.
        server.replies.put(IMP, new JSONObject().put("reward_received", 10));
        cm().pull(null);
        LockerController controller = controller();
        controller.reload();
        BaseCampaign first = controller.getCurrentCampaign();
        // Loading the first page already hits campaign 1's impression URL.
        assertTrue(server.urls.contains("https://ads.test/imp/1"));
        // Campaign 1 offers 1*10 = 10 unlock points.
        assertEquals(10, first.getUnlockPoints());

        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        final int[] received = {0};
        controller.unlockWithCallback(new LockerController.LandingCallback() {
            @Override public void onReceived(int points) { received[0] = points; }
            @Override public void onError() {}
        });
        // The points are received within the unlockWithCallback call, since Server answers
        // synchronously.
        assertEquals(10, received[0]);
        // Takes the params of the last request to the impression endpoint, which is the unlock's.
        Map<String, String> sent = server.params.get(server.urls.lastIndexOf(IMP));
        assertEquals("u", sent.get("click_type"));
        assertEquals("10", sent.get("reward"));
        // Once rewarded, campaign 1 offers no further unlock points.
        assertEquals(0, first.getUnlockPoints());

        List<BaseCampaign> shown = cm().getDisplayCampaigns(false);
        assertEquals(20, byId(shown, 2).getUnlockPoints());
        cm().sendImpression(byId(shown, 2), false, null);
        // Campaign 1's unlock and campaign 2's impression make two rewards in the hour, so under
        // hour_limit 2 campaign 3 now offers 0 instead of 30.
        assertEquals(0, byId(shown, 3).getUnlockPoints());
    }

    @Test
    public void allocationIsCachedForAnHourAndPullsAreThrottled() throws Exception {
        serve(10, "1:1", 10, campaign(1));
        cm().pull(null);
        cm().pull(null);
        // A second pull straight after the first is not sent to the server.
        assertEquals(1, server.count(ALLOC));

        // lastPullTime is a private int of seconds, set directly to move the last pull into the
        // past.
        Field lastPull = CampaignManager.class.getDeclaredField("lastPullTime");
        lastPull.setAccessible(true);
        lastPull.setInt(cm(), now - 10);
        cm().pull(null);
        // 10 seconds ago is within the 600-second request period, so no request is sent, yet the
        // Request still records a second success.
        assertEquals(1, server.count(ALLOC));
        assertEquals(2, allocation.successes);
        lastPull.setInt(cm(), now - 700);
        // 700 seconds ago is past the 600-second period, so this pull reaches the server.
        cm().pull(null);
        assertEquals(2, server.count(ALLOC));

        restart();
        cm().start();
        // After a restart, start loads the one cached campaign without another server call.
        assertEquals(1, cm().getCampaignCount());
        assertEquals(2, server.count(ALLOC));

        // 3601 seconds is just over an hour, so after the next restart the cache is dropped and no
        // campaigns remain.
        Prefs.putInt("alloc_cache_time", now - 3601);
        restart();
        cm().start();
        assertEquals(0, cm().getCampaignCount());
    }

    @Test
    public void landingWaitsForTheUnlock() {
        // In restricted input mode the landing waits: only ScreenUnlockActivity is started and the
        // browser intent is held back.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        LockerManager.getInstance().landingWithPackage("https://ads.test/land", "com.browser");
        assertEquals(ScreenUnlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(false);
        // Once input is no longer restricted and the user is present, the held VIEW intent starts
        // with its URL and package.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("https://ads.test/land", landing.getDataString());
        assertEquals("com.browser", landing.getPackage());
    }

    @Test
    public void screenOffShowsTheLockerButNotDuringACall() {
        Robolectric.buildService(LockerService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent locker = shadowOf(app).getNextStartedActivity();
        // Screen-off starts the configured lock activity with need_update set.
        assertEquals(LockActivity.class.getName(), locker.getComponent().getClassName());
        assertTrue(locker.getBooleanExtra("need_update", false));

        // While a call is ringing, a screen-off starts no lock screen.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNativeAdStaysLoadedOnceShown() throws Exception {
        // Every adapter name resolves to a new Network, so the SDK creative uses it.
        LockerManager.getInstance().setItemViewProvider(name -> new Network());
        serve(10, "1:1", 10, campaign(1, "creative", new JSONObject().put("type", "SDK").put("adapter", "net").put("reload", 600)));
        cm().pull(null);
        LockerController controller = controller();
        controller.reload();
        // After reload and resume the native ad has loaded, so it still counts as shown and
        // campaign 1 stays listed.
        controller.onResume();
        assertEquals(List.of(1), ids(cm().getDisplayCampaigns(false)));
    }

    @Test
    public void aTickThatStopsTheRunnerIsTheLast() {
        PeriodicRunner runner = new PeriodicRunner();
        int[] ticks = {0};
        // The listener stops the runner on its first tick.
        runner.setListener(() -> { ticks[0]++; runner.stop(); });
        runner.start(1000);
        // Five seconds of idle time lets any later ticks run; exactly one must have fired and the
        // runner must report stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ticks[0]);
        assertFalse(runner.isRunning());
    }

    @Test
    public void aVideoLeftThroughItsLandingLetsGoOfCallsAndAudioFocus() throws Exception {
        serve(10, "1:1", 10, campaign(3, "creative", new JSONObject().put("type", "VIDEO").put("template_type", "LANDSCAPE")
                .put("streaming_video_url", "https://ads.test/3.mp4")));
        cm().pull(null);
        LockerController controller = controller();
        controller.reload();
        // Builds the current page's video view before the landing activity opens for campaign 3.
        controller.getCurrentView();
        Intent intent = new Intent(app, LandingActivity.class).putExtra("KEY_CAMPAIGN_ID", 3).putExtra("KEY_DISPLAY_TYPE", "LANDSCAPE_FULLSCREEN");
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class, intent).setup();
        landing.get().onBackPressed();
        landing.pause().stop().destroy();
        controller.onDestroy();
        // After back, the landing's teardown and the controller's onDestroy, the phone-state
        // listener is set to listen for nothing and an audio focus listener has been abandoned.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(app.getSystemService(TelephonyManager.class)).getEventFlags());
        assertNotNull(shadowOf(app.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
    }
}
