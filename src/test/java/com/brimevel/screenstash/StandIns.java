package com.brimevel.screenstash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimevel.screenstash.model.entities.User;
import com.brimevel.screenstash.session.UserManager;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stubserver.AdServer;
import stubserver.ApiServer;
import stubserver.WeatherServer;

/**
 * The three stand-in servers on loopback, with the settings pointed at them before the app starts
 * (a @ClassRule, or a @Rule for a server of each test's own), and the waits the tests share.
 */
public class StandIns extends ExternalResource {
    public ApiServer api;
    public WeatherServer weather;
    public AdServer ads;
    private int users;

    @Override
    protected void before() throws IOException {
        // Port 0 takes any free loopback port, so runs never collide.
        api = ApiServer.start(0);
        weather = WeatherServer.start(0);
        ads = AdServer.start(0);
        // The properties must be set before the app starts, because the app is started with these
        // servers in place.
        System.setProperty("screenstash.api.url", api.url());
        System.setProperty("screenstash.weather.url", weather.url());
        System.setProperty("buzzscreen.api.url", ads.url());
    }

    @Override
    protected void after() {
        api.stop();
        weather.stop();
        ads.stop();
    }

    /** A new user, signed up through the app's UserManager as EmailSignUpActivity signs one up. */
    public User signUp(UserManager userManager) {
        return userManager.signUpWithEmail("ann" + ++users + "@example.com", "secret12", "Ann", false, 645000000000L).blockingGet();
    }

    /** Runs the main looper until done holds, four seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 400 rounds of 10 ms looper time plus 10 ms of real sleep, so up to four
        // seconds of each. The final assert fails the test if done still does not hold.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
