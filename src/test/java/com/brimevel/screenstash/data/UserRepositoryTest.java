package com.brimevel.screenstash.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.core.di.ContextFactory;
import com.brimevel.screenstash.core.di.ContextModule;
import com.brimevel.screenstash.core.di.DatabaseFactory;
import com.brimevel.screenstash.core.di.DatabaseModule;
import com.brimevel.screenstash.core.di.HttpModule;
import com.brimevel.screenstash.core.di.NetworkApiFactory;
import com.brimevel.screenstash.core.di.NetworkModule;
import com.brimevel.screenstash.core.di.OkHttpClientFactory;
import com.brimevel.screenstash.core.di.RetrofitBuilderFactory;
import com.brimevel.screenstash.core.di.RetrofitFactory;
import com.brimevel.screenstash.model.entities.User;
import com.brimevel.screenstash.model.network.request.ChangeNameRequest;
import com.brimevel.screenstash.model.network.request.EmailLoginRequest;
import com.brimevel.screenstash.model.network.request.EmailSignUpRequest;
import com.brimevel.screenstash.model.network.request.FacebookLoginRequest;
import com.brimevel.screenstash.model.network.request.FacebookSignUpRequest;
import com.brimevel.screenstash.model.network.request.RedeemRequest;
import com.brimevel.screenstash.model.network.request.UserDataRequest;
import com.brimevel.screenstash.model.network.response.EstimateResponse;
import com.brimevel.screenstash.model.network.response.LoginResponse;
import com.brimevel.screenstash.model.network.response.UserResponse;

import io.reactivex.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import retrofit2.HttpException;
import stubserver.ApiServer;

/**
 * The app's API calls against the stand-in server, with UserRepository, UserPreferences and
 * NetworkApi made as the core/di modules make them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    private ApiServer server;
    private UserPreferences preferences;
    private UserRepository repository;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("screenstash.api.url", server.url());
        HttpModule http = new HttpModule();
        preferences = DatabaseFactory.create(new DatabaseModule(),
                ContextFactory.create(new ContextModule(RuntimeEnvironment.getApplication()))).get();
        repository = new UserRepository(preferences, NetworkApiFactory.create(new NetworkModule(),
                RetrofitFactory.create(http, RetrofitBuilderFactory.create(http, OkHttpClientFactory.create(http)))).get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int status(Single<?> call) {
        try {
            call.blockingGet();
            return 200;
        } catch (HttpException e) {
            return e.code();
        }
    }

    private LoginResponse signUp(String email) {
        return repository.emailSignUp(new EmailSignUpRequest(email, "secret12", "Ann", false, 631152000000L,
                preferences.getReferrer())).blockingGet();
    }

    @Test
    public void emailSignUpSendsTheReferrerAndRefusesATakenEmail() {
        preferences.setReferrer("u42");
        LoginResponse response = signUp("ann@example.com");
        assertFalse(response.token.isEmpty());
        assertEquals("Ann", response.user.fullName);
        assertEquals(631152000000L, response.user.dateOfBirth);
        assertEquals(1.0f, response.rewards.multiplier, 0);
        assertEquals("u42", server.referralOf("ann@example.com"));

        assertEquals(409, status(repository.emailSignUp(new EmailSignUpRequest("ann@example.com", "other123", "Bob",
                true, null, null))));
    }

    @Test
    public void emailSignInGivesANewTokenAndRefusesAWrongPassword() {
        LoginResponse signUp = signUp("ann@example.com");
        LoginResponse signIn = repository.emailLogin(new EmailLoginRequest("ann@example.com", "secret12")).blockingGet();
        assertEquals(signUp.user.uid, signIn.user.uid);
        assertNotEquals(signUp.token, signIn.token);

        assertEquals(400, status(repository.emailLogin(new EmailLoginRequest("ann@example.com", "secret13"))));
        assertEquals(400, status(repository.emailLogin(new EmailLoginRequest("bob@example.com", "secret12"))));
    }

    @Test
    public void facebookSignInTellsAnUnknownUserApartUntilSignUp() {
        assertEquals(404, status(repository.facebookLogin(new FacebookLoginRequest("fb-token"))));

        LoginResponse signUp = repository.facebookSignUp(new FacebookSignUpRequest("fb-token", "Carl", true, null,
                preferences.getReferrer())).blockingGet();
        assertTrue(signUp.user.isMale);
        LoginResponse signIn = repository.facebookLogin(new FacebookLoginRequest("fb-token")).blockingGet();
        assertEquals(signUp.user.uid, signIn.user.uid);
        assertEquals(409, status(repository.facebookSignUp(new FacebookSignUpRequest("fb-token", "Carl", true, null,
                null))));
    }

    @Test
    public void checkinShowsTheNewNameAndBalance() {
        LoginResponse login = signUp("ann@example.com");
        ChangeNameRequest rename = new ChangeNameRequest();
        rename.token = login.token;
        rename.name = "Anna";
        repository.changeName(rename).blockingGet();
        server.credit(login.user.uid, 700);

        UserResponse checkin = repository.getUserInfo(new UserDataRequest(login.token)).blockingGet();
        assertEquals("Anna", checkin.user.fullName);
        assertEquals(700, checkin.user.balance);
        assertEquals(5000, checkin.rewards.points[0]);
        assertEquals(401, status(repository.getUserInfo(new UserDataRequest("stale"))));
    }

    @Test
    public void redeemDeductsPointsAndRefusesTooFew() {
        LoginResponse login = signUp("ann@example.com");
        server.credit(login.user.uid, 6500);
        EstimateResponse estimate = repository.estimate(new RedeemRequest(login.token, RedeemRequest.ZAP_SURVEYS, 0,
                null)).blockingGet();
        assertEquals(6500, (int) estimate.points);
        assertEquals(5.2, estimate.rewardAmount, 1e-9);
        assertEquals("USD", estimate.rewardCurrency);

        repository.redeem(new RedeemRequest(login.token, RedeemRequest.PAYPAL, 5000, "ann@example.com")).blockingGet();
        assertEquals(1500, repository.getUserInfo(new UserDataRequest(login.token)).blockingGet().user.balance);
        assertEquals(400, status(repository.redeem(new RedeemRequest(login.token, RedeemRequest.AMAZON_GIFT, 5000,
                null))));
        // a transfer to a partner app takes the whole balance, once it is over the minimum
        repository.redeem(new RedeemRequest(login.token, RedeemRequest.MOVIE_MONEY, -1, null)).blockingGet();
        assertEquals(0, repository.getUserInfo(new UserDataRequest(login.token)).blockingGet().user.balance);
        assertEquals(400, status(repository.redeem(new RedeemRequest(login.token, RedeemRequest.MOVIE_MONEY, -1, null))));
    }

    @Test
    public void clearingTheUserKeepsTheLockScreenSettings() {
        User user = preferences.getUser();
        user.name = "Ann";
        user.authed = true;
        user.token = "t";
        user.dob = new Date(631152000000L);
        user.multiplier = 1.5f;
        user.points = new int[]{5000};
        user.rewards = new int[]{500};
        preferences.saveUser(user);
        preferences.setWeatherEnabled(true);
        preferences.setActivityProgressPosition(2);
        assertEquals(631152000000L, preferences.getUser().dob.getTime());
        assertEquals(500, preferences.getUser().rewards[0]);

        preferences.clearUser();
        User cleared = preferences.getUser();
        assertFalse(cleared.authed);
        assertEquals("", cleared.token);
        assertEquals(0, cleared.points.length);
        assertEquals(0, preferences.getActivityProgressPosition());
        assertTrue(preferences.isWeatherEnabled());
    }
}
