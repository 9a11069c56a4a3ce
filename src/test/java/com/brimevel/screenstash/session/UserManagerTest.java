/*
 * Runs sign-up, sign-in, profile refresh, redeem and logout through a UserManager built by hand
 * from the same dagger factories the app uses, against the API server held by the StandIns rule.
 * setUp first clears static singletons of the SDK and the locker by reflection and then calls
 * BuzzScreen.init again. It then builds one UserPreferences and one LockScreenManager and shares
 * both with the UserManager, so a test can read back what the manager saved. Each test drives
 * users and then checks what reached the server, the saved user, the SDK's user profile and the
 * lock-screen settings. Refused calls are read as HTTP status codes through status.
 */
package com.brimevel.screenstash.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.StandIns;
import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.core.di.ContextFactory;
import com.brimevel.screenstash.core.di.ContextModule;
import com.brimevel.screenstash.core.di.DatabaseFactory;
import com.brimevel.screenstash.core.di.DatabaseModule;
import com.brimevel.screenstash.core.di.HttpModule;
import com.brimevel.screenstash.core.di.NetworkApiFactory;
import com.brimevel.screenstash.core.di.NetworkModule;
import com.brimevel.screenstash.core.di.OkHttpClientFactory;
import com.brimevel.screenstash.core.di.RepositoryFactory;
import com.brimevel.screenstash.core.di.RepositoryModule;
import com.brimevel.screenstash.core.di.RetrofitBuilderFactory;
import com.brimevel.screenstash.core.di.RetrofitFactory;
import com.brimevel.screenstash.core.di.StoreFactory;
import com.brimevel.screenstash.core.di.StoreModule;
import com.brimevel.screenstash.model.entities.User;
import com.brimevel.screenstash.model.network.request.RedeemRequest;
import com.brimevel.screenstash.model.network.response.EstimateResponse;
import com.onesignal.OneSignal;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.SimpleLockerSlidingActivity;
import com.zenvitec.buzzscreen.sdk.UserProfile;

import dagger.internal.DoubleCheck;

import java.lang.reflect.Field;

import javax.inject.Provider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

/**
 * The session jobs through UserManager and LockScreenManager, wired as DaggerAppComponent wires
 * them, against the stand-in API server, with BuzzScreen initialised as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    /**
     * Passed as the date of birth in milliseconds; the tests expect it back unchanged from
     * saved.dob and as birth year 1990 in the SDK's profile.
     */
    private static final long BORN = 645000000000L; // June 1990

    @Rule
    public final StandIns servers = new StandIns();
    /**
     * Memoised by DoubleCheck, so preferences.get() in a test returns the same UserPreferences
     * instance that the store and the UserManager write to.
     */
    private Provider<UserPreferences> preferences;
    /**
     * The same instance that the UserManager receives through the store provider, so a logout's
     * resets are visible here.
     */
    private LockScreenManager lockScreen;
    private UserManager users;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: the SDK's and the engine's singletons go
        forget("com.zenvitec.buzzscreen.sdk.BuzzScreen", "instance");
        forget("com.zenvitec.buzzscreen.sdk.Preferences", "prefs");
        forget("com.zenvitec.locker.LockerManager", "instance");
        forget("com.zenvitec.locker.Prefs", "prefs");
        // Called after the singletons are cleared, so BuzzScreen.getInstance() in the tests
        // returns an SDK bound to this test's Application rather than to an earlier test's.
        BuzzScreen.init(app.getString(R.string.buzzscreen_app_id), app, SimpleLockerSlidingActivity.class,
                R.drawable.no_ad_image, BuzzScreen.PrivacyPolicy.GDPR);

        // One HttpModule serves the OkHttp, Retrofit builder and Retrofit factories, as a single
        // component would.
        HttpModule http = new HttpModule();
        // Without DoubleCheck each get() would build a new UserPreferences, and the test's reads
        // would not share an instance with the manager's writes.
        preferences = DoubleCheck.provider(DatabaseFactory.create(new DatabaseModule(),
                DoubleCheck.provider(ContextFactory.create(new ContextModule(app)))));
        // Also memoised, so lockScreen and the store that the repository gets are one object.
        Provider<LockScreenManager> store = DoubleCheck.provider(StoreFactory.create(new StoreModule(), preferences));
        lockScreen = store.get();
        // RepositoryFactory is not wrapped, so get() is called once here and the resulting manager
        // is kept for the whole test.
        users = RepositoryFactory.create(new RepositoryModule(), preferences, NetworkApiFactory.create(new NetworkModule(),
                RetrofitFactory.create(http, RetrofitBuilderFactory.create(http, OkHttpClientFactory.create(http)))), store).get();
    }

    /**
     * Field.set with a null target only works for a static field; a missing class or field throws
     * and fails setUp before BuzzScreen.init runs.
     */
    private static void forget(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Returns 200 when the call completes and the HTTP code of a retrofit HttpException otherwise,
     * for example 409 for a taken email; any other exception is not caught and fails the test.
     */
    private static int status(Runnable call) {
        try {
            call.run();
            return 200;
        } catch (HttpException e) {
            return e.code();
        }
    }

    /** As EmailSignUpActivity calls it: email, password, name. */
    private User signUp() {
        // The fourth argument is read back by the SDK as gender: false gives "F" here, and true
        // gives "M" in the Facebook test.
        return users.signUpWithEmail("ann@example.com", "secret12", "Ann", false, BORN).blockingGet();
    }

    @Test
    public void emailSignUpSavesTheUserSendsTheReferrerAndRefusesATakenEmail() {
        // Stored before sign-up so that the sign-up request carries it, which the server then
        // reports through referralOf.
        preferences.get().setReferrer("u42");
        User user = signUp();
        assertEquals("u42", servers.api.referralOf("ann@example.com"));

        User saved = preferences.get().getUser();
        assertTrue(saved.authed);
        assertEquals(user.token, saved.token);
        assertEquals("Ann", saved.name);
        assertEquals(BORN, saved.dob.getTime());
        // The first entries of the points and rewards arrays and the multiplier are what the
        // sign-up response fills into the saved user.
        assertEquals(5000, saved.points[0]);
        assertEquals(500, saved.rewards[0]);
        assertEquals(1.0f, saved.multiplier, 0);

        UserProfile profile = BuzzScreen.getInstance().getUserProfile();
        assertEquals(user.uid, profile.getUserId());
        assertEquals(1990, profile.getBirthYear());
        assertEquals("F", profile.getGender());

        // Same email with a different password, name and gender flag; the server refuses it with
        // 409 and the first account stays.
        assertEquals(409, status(() -> users.signUpWithEmail("ann@example.com", "other123", "Bob", true, BORN)
                .blockingGet()));
    }

    @Test
    public void emailSignInSavesANewTokenAndRefusesAWrongPassword() {
        User signUp = signUp();
        String uid = signUp.uid, firstToken = signUp.token;
        // Logging out between the two calls means the later saved token can only have come from
        // the login response.
        users.logout();
        User signIn = users.loginWithEmail("ann@example.com", "secret12").blockingGet();
        assertEquals(uid, signIn.uid);
        assertEquals("Ann", signIn.name);
        // A login issues a fresh token, so it must differ from the sign-up token and replace it in
        // preferences.
        assertNotEquals(firstToken, signIn.token);
        assertEquals(signIn.token, preferences.get().getUser().token);
        assertTrue(preferences.get().getUser().authed);

        // One character off in the password gives 400.
        assertEquals(400, status(() -> users.loginWithEmail("ann@example.com", "secret13").blockingGet()));
    }

    @Test
    public void facebookSignInTellsAnUnknownUserApartUntilSignUp() {
        // Before any sign-up the token is unknown to the server, which answers 404.
        assertEquals(404, status(() -> users.loginWithFacebook("fb-token").blockingGet()));

        User signUp = users.signUpWithFacebook("fb-token", "Carl", true, BORN).blockingGet();
        assertEquals("M", BuzzScreen.getInstance().getUserProfile().getGender());
        String uid = signUp.uid;
        users.logout();
        User signIn = users.loginWithFacebook("fb-token").blockingGet();
        assertEquals(uid, signIn.uid);
        assertTrue(preferences.get().getUser().authed);
        assertEquals(uid, BuzzScreen.getInstance().getUserProfile().getUserId());
    }

    @Test
    public void checkinRefreshesTheUserWithTheNewNameAndBalance() {
        User user = signUp();
        // changeName saves the new name at once; the credit that follows changes only the server,
        // so only refreshUser can bring the 700 points into the user.
        users.changeName("Anna").blockingGet();
        assertEquals("Anna", preferences.get().getUser().name);
        servers.api.credit(user.uid, 700);

        users.refreshUser().blockingGet();
        // The name survives the refresh, which shows that the server kept the change and the
        // refreshed user replaced the local one.
        assertEquals("Anna", users.getUser().name);
        assertEquals(700, users.getUser().redeemablePoints);
        assertEquals(700, preferences.get().getUser().redeemablePoints);
    }

    @Test
    public void redeemLowersTheBalanceAndRefusesTooFewPoints() {
        User user = signUp();
        servers.api.credit(user.uid, 6500);
        // An estimate of 6500 points comes to 5.2 USD, which is 0.0008 USD per point; the
        // partner-app test in HomeTest expects 2000 points to give 1.6 by the same rate.
        EstimateResponse estimate = users.estimateRedeem(RedeemRequest.ZAP_SURVEYS).blockingGet();
        assertEquals(6500, (int) estimate.points);
        assertEquals(5.2, estimate.rewardAmount, 1e-9);
        assertEquals("USD", estimate.rewardCurrency);

        // 6500 credited minus 5000 redeemed leaves 1500, both in memory and in preferences.
        users.redeem(RedeemRequest.PAYPAL, 5000, "ann@example.com").blockingAwait();
        assertEquals(1500, users.getUser().redeemablePoints);
        assertEquals(1500, preferences.get().getUser().redeemablePoints);
        // With 1500 left, a second 5000-point redeem is refused with 400.
        assertEquals(400, status(() -> users.redeem(RedeemRequest.AMAZON_GIFT, 5000, null).blockingAwait()));
    }

    @Test
    public void logoutClearsTheUserTellsTheSdkAndKeepsTheSettings() {
        signUp();
        // These three are set before logout, so the checks after it tell which settings logout
        // resets and which it keeps.
        lockScreen.setWeatherEnabled(true);
        lockScreen.remindInThreeDays();
        lockScreen.setDismissed(true);
        users.logout();

        assertFalse(users.getUser().authed);
        assertEquals("", users.getUser().token);
        assertFalse(preferences.get().getUser().authed);
        UserProfile profile = BuzzScreen.getInstance().getUserProfile();
        assertEquals("", profile.getUserId());
        assertEquals(0, profile.getBirthYear());
        assertFalse(OneSignal.j().a().a());
        // Logout resets dismissed, the activate flag and the snooze option to 0, while the weather
        // setting stays true.
        assertFalse(lockScreen.isDismissed());
        assertTrue(lockScreen.isShouldActivateBuzzscreen());
        assertEquals(0, lockScreen.getSnoozeOption());
        assertTrue(lockScreen.isWeatherEnabled());
    }

    @Test
    public void lockScreenSettingsAndOnboardingStepAreStoredAndReadBack() {
        // Every value set here differs from the value read back in at least one other test, and
        // remindInTwoDays stores snooze option 2.
        lockScreen.setAdditionalOffersEnabled(true);
        lockScreen.setFlashlightEnabled(true);
        lockScreen.setCampaignsChangeEnabled(false);
        lockScreen.setCameraEnabled(true);
        lockScreen.setDateEnabled(true);
        lockScreen.setCalendarEnabled(true);
        lockScreen.setFahrenheitDegrees(false);
        lockScreen.setForecastEnabled(true);
        lockScreen.setTheme("forest");
        lockScreen.setTimeAnalog(true);
        lockScreen.setShouldActivateBuzzscreen(false);
        lockScreen.remindInTwoDays();

        // read back by another manager over its own UserPreferences
        LockScreenManager read = new LockScreenManager(new UserPreferences(RuntimeEnvironment.getApplication()));
        // Reading through a second manager with its own UserPreferences shows that the values went
        // to shared storage and not only to fields of lockScreen.
        assertTrue(read.isAdditionalOffersEnabled());
        assertTrue(read.isFlashlightEnabled(RuntimeEnvironment.getApplication()));
        assertFalse(read.isCampaignsChangeEnabled());
        assertTrue(read.isCameraEnabled());
        assertTrue(read.isDateEnabled());
        assertTrue(read.isCalendarEnabled());
        assertFalse(read.isFahrenheitDegrees());
        assertTrue(read.isForecastEnabled());
        assertEquals("forest", read.getTheme());
        assertTrue(read.isTimeAnalog());
        assertFalse(read.isShouldActivateBuzzscreen());
        assertEquals(2, read.getSnoozeOption());

        // the 24-hour and the analog clock exclude each other
        read.setTwentyFourHourClock(true);
        assertFalse(read.isTimeAnalog());
        read.setTimeAnalog(true);
        assertFalse(read.isTwentyFourHourClock());
        read.remindInOneDay();
        // A write made through read shows up through lockScreen, so both managers use the same
        // storage; remindInOneDay stores 1 and remindInThreeDays stores 3.
        assertEquals(1, lockScreen.getSnoozeOption());
        read.remindInThreeDays();
        assertEquals(3, lockScreen.getSnoozeOption());
    }
}
