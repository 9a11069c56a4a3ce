/*
 * Drives the sign-in and sign-up screens under Robolectric by clicking views, typing into fields
 * and checking either the error set on each field or the activity started next. The helpers chain:
 * click checks that a view is enabled, clicks it and drains the main looper, and next reads the
 * intent a screen started and builds that activity from it, so a test walks from screen to screen
 * with next(click(screen, id)). Results that depend on the server are waited for with await rather
 * than asserted at once. The Facebook flow uses two pieces: FacebookGraph shadows GraphRequest so
 * that "me" requests answer with the JSON a test puts in FacebookGraph.me, and facebookAnswers
 * hands LoginActivity a token result as the SDK's login activity would.
 */
package com.brimevel.screenstash.ui.login;

import static com.brimevel.screenstash.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.StandIns;
import com.brimevel.screenstash.ui.email_login.EmailLoginActivity;
import com.brimevel.screenstash.ui.finish_sign_up.EmailSignUpActivity;
import com.brimevel.screenstash.ui.finish_sign_up.FacebookFinishSignUpActivity;
import com.brimevel.screenstash.ui.tutorial.TutorialActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Sign-in and sign-up as a user runs them: the real screens, the app's Dagger graph and the
 * stand-in API server on loopback. Facebook's sign-in service is not rebuilt: its answer (a token
 * for the user, and the user's Graph profile) is handed to the Facebook SDK as the service would.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * One StandIns instance serves every test in the class; its api field is queried later for
     * what a sign-up carried.
     */
    @ClassRule
    public static final StandIns servers = new StandIns();

    @Test
    public void emailSignInGoesToTheTutorialAndShowsEachErrorOnItsField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // an account made as EmailSignUpActivity makes it, then signed out
        login.userManager.signUpWithEmail("bo@example.com", "secret12", "Bo", true, 645000000000L).blockingGet();
        // Logging out after the sign-up means the email screen starts with nobody signed in, so it
        // has to authenticate the account just made.
        login.userManager.logout();
        Activity screen = next(click(login, R.id.emailLoginButton));
        // With both fields empty the sign-in button is disabled, so click, which asserts enabled,
        // would fail here.
        assertFalse(screen.findViewById(R.id.loginEmailButton).isEnabled());

        // A single space enables the button, yet the validator counts it as empty, so both fields
        // get the same error.
        type(screen, R.id.emailEditText, " ");
        type(screen, R.id.passwordEditText, " ");
        click(screen, R.id.loginEmailButton);
        assertEquals("Please fill in all fields", error(screen, R.id.emailEditText));
        assertEquals("Please fill in all fields", error(screen, R.id.passwordEditText));

        // The address has no dot after the @. It passes the presence check but fails the shape
        // check, so only the email field is marked.
        type(screen, R.id.emailEditText, "bo@example");
        type(screen, R.id.passwordEditText, "secret12");
        click(screen, R.id.loginEmailButton);
        assertEquals("This email address is not valid", error(screen, R.id.emailEditText));

        type(screen, R.id.emailEditText, "bo@example.com");
        type(screen, R.id.passwordEditText, "secret13");
        click(screen, R.id.loginEmailButton);
        // The wrong-password error is set only after the server answers, so the test polls for it
        // rather than asserting at once.
        await(() -> "Wrong email or password".equals(error(screen, R.id.passwordEditText)));

        type(screen, R.id.passwordEditText, "secret12");
        click(screen, R.id.loginEmailButton);
        // The screen finishes itself on success; getNextStartedActivity then yields the intent it
        // started.
        await(screen::isFinishing);
        assertEquals(TutorialActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailSignUpGoesOnAndShowsEachErrorOnItsField() throws Exception {
        Activity screen = next(click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.emailSignUpTextView));
        type(screen, R.id.nameEditText, " ");
        type(screen, R.id.emailEditText, "cy@example.com");
        // "short" has 5 characters, 3 fewer than the 8 the password rule needs.
        type(screen, R.id.passwordEditText, "short");
        type(screen, R.id.passwordConfirmEditText, "short");
        // the date picker's OK without choosing a date leaves no date of birth
        click(screen, R.id.dobEditText);
        picker(screen).getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Done stays disabled until a gender radio button is checked, which is why the female
        // button is clicked before Done.
        assertFalse("Done waits for a gender", screen.findViewById(R.id.doneButton).isEnabled());
        click(screen, R.id.femaleGenderRb);
        // A single click on Done marks all three bad fields at once: the blank name, the missing
        // date of birth and the short password.
        click(screen, R.id.doneButton);
        assertEquals("Please enter your name", error(screen, R.id.nameEditText));
        assertEquals("Please enter your date of birth", error(screen, R.id.dobEditText));
        assertEquals("The password must have at least 8 characters", error(screen, R.id.passwordEditText));

        // The length is now valid but the confirmation differs, so the mismatch error lands on the
        // confirmation field.
        type(screen, R.id.passwordEditText, "secret12");
        type(screen, R.id.passwordConfirmEditText, "secret21");
        click(screen, R.id.doneButton);
        assertEquals("The passwords don't match", error(screen, R.id.passwordConfirmEditText));

        type(screen, R.id.nameEditText, "Cy");
        // pickBirthday enters 15 June 1990, the same day that birthday() computes for comparison
        // with the stored date of birth.
        pickBirthday(screen);
        type(screen, R.id.passwordConfirmEditText, "secret12");
        click(screen, R.id.doneButton);
        await(screen::isFinishing);
        Intent tutorial = shadowOf(screen).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // A fresh LoginActivity is built here only to read its userManager, which returns the user
        // just signed up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Cy", login.userManager.getUser().name);
        assertEquals(birthday(), login.userManager.getUser().dob.getTime());
        assertFalse(login.userManager.getUser().maleGender);

        // A second sign-up with the same email is refused by the server, and the error appears on
        // the email field once its answer arrives.
        Activity again = next(click(login, R.id.emailSignUpTextView));
        fill(again, "Cy", "cy@example.com");
        click(again, R.id.doneButton);
        await(() -> "An account with this email already exists".equals(error(again, R.id.emailEditText)));
    }

    @Test
    public void installReferrerIsSentWithTheSignUp() throws Exception {
        Activity app = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The broadcast is limited to the app's package and carries the referrer "u42". The
        // assertion below expects the later sign-up to have carried that value to the server.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "u42"));
        Activity screen = next(click(app, R.id.emailSignUpTextView));
        fill(screen, "Di", "di@example.com");
        click(screen, R.id.doneButton);
        await(screen::isFinishing);
        // referralOf reports, from the server side, the referral recorded for that email.
        assertEquals("u42", servers.api.referralOf("di@example.com"));
    }

    @Test
    @Config(shadows = FacebookGraph.class)
    public void facebookSignsUpANewUserWithTheNameAndGenderFacebookGivesThenSignsIn() throws Exception {
        // The shadow reads this static profile, so it is set before any Graph request is made.
        FacebookGraph.me = new JSONObject().put("id", "1001").put("name", "Fay Book").put("gender", "female");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookAnswers(login, "fb-token-1001");
        // The next screen is started only after the token and profile are handled asynchronously,
        // so the test waits for any started intent before reading it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity finish = next(login);
        assertTrue(finish instanceof FacebookFinishSignUpActivity);
        // The name and gender are prefilled from the profile's "name" and "gender" values.
        assertEquals("Fay Book", ((TextView) finish.findViewById(R.id.nameEditText)).getText().toString());
        assertTrue(((android.widget.RadioButton) finish.findViewById(R.id.femaleGenderRb)).isChecked());
        // Only the date of birth is missing, so choosing it is enough for Done to complete the
        // sign-up.
        pickBirthday(finish);
        click(finish, R.id.doneButton);
        await(finish::isFinishing);
        assertEquals(TutorialActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

        // the account is known now: continuing with Facebook signs in
        LoginActivity known = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The same token for user 1001 a second time finishes LoginActivity directly and goes to
        // the tutorial, with no finish-sign-up screen.
        facebookAnswers(known, "fb-token-1001");
        await(known::isFinishing);
        assertEquals(TutorialActivity.class.getName(), shadowOf(known).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenWhatTheyName() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity signUp = next(click(login, R.id.emailSignUpTextView));
        assertTrue(signUp instanceof EmailSignUpActivity);
        Activity signIn = next(click(signUp, R.id.signInTextView));
        // Switching from sign-up to sign-in finishes the sign-up screen, so the two screens do not
        // stack.
        assertTrue(signUp.isFinishing());
        assertTrue(signIn instanceof EmailLoginActivity);
        assertTrue(next(click(login, R.id.emailLoginButton)) instanceof EmailLoginActivity);

        click(signIn, R.id.forgotPasswordTextView);
        Intent browser = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The forgot-password link opens a VIEW intent whose data is the URL from the
        // url_forgot_password resource.
        assertEquals(signIn.getString(R.string.url_forgot_password), browser.getDataString());
        assertTrue(next(click(signIn, R.id.signUpTextView)) instanceof EmailSignUpActivity);
        // The link back to sign-up finishes the sign-in screen in the same way.
        assertTrue(signIn.isFinishing());
    }

    /** Facebook's Graph service, answering the signed-in user's profile requests ("me"). */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        /**
         * The field is static because Robolectric creates a separate shadow for each GraphRequest,
         * and each of them must see the profile the test set.
         */
        static JSONObject me;
        /**
         * Robolectric fills this field with the GraphRequest that this shadow belongs to.
         */
        @RealObject
        GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // Requests for any other path run the real executeAsync through Shadow.directlyOn, so
            // only the profile request is intercepted.
            if (!"me".equals(request.getGraphPath())) {
                return Shadow.directlyOn(request, GraphRequest.class, "executeAsync");
            }
            // The responses are parsed from the JSON by the SDK's own non-public
            // createResponsesFromString, called by reflection with no connection and a batch
            // holding just this request, so the list has exactly one entry.
            List<GraphResponse> responses = ReflectionHelpers.callStaticMethod(GraphResponse.class, "createResponsesFromString",
                    ClassParameter.from(String.class, me.toString()), ClassParameter.from(HttpURLConnection.class, null),
                    ClassParameter.from(GraphRequestBatch.class, new GraphRequestBatch(request)));
            // The callback runs synchronously before executeAsync returns, and null is returned
            // because no async task is ever created.
            request.getCallback().onCompleted(responses.get(0));
            return null;
        }
    }

    /** Continue with Facebook; Facebook's activity answers with a token for user 1001. */
    private static void facebookAnswers(LoginActivity login, String token) throws Exception {
        // Clicking the Facebook button makes the SDK start its login activity; that intent holds
        // the login request under the bundle key read here.
        Intent asked = shadowOf(click(login, R.id.facebookLoginButton)).getNextStartedActivity();
        Object request = asked.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token belongs to user id "1001", carries only the public_profile permission and uses
        // the app id configured in FacebookSdk.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "1001",
                Collections.singleton("public_profile"), null, AccessTokenSource.WEB_VIEW, null, null, null);
        // LoginClient.Result is loaded by name and its createTokenResult is invoked reflectively,
        // with the request's runtime class given as the parameter type.
        Object result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"), "createTokenResult",
                ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, accessToken));
        // receiveResult delivers RESULT_OK to the activity's onActivityResult, with the result
        // stored under the key the SDK reads back.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) result));
    }

    /** Fills the sign-up form with a valid entry. */
    private static void fill(Activity screen, String name, String email) throws Exception {
        type(screen, R.id.nameEditText, name);
        pickBirthday(screen);
        click(screen, R.id.femaleGenderRb);
        type(screen, R.id.emailEditText, email);
        // "secret12" has 8 characters, the least the password rule accepts.
        type(screen, R.id.passwordEditText, "secret12");
        type(screen, R.id.passwordConfirmEditText, "secret12");
    }

    /** 15 June 1990 through the date picker: the year first, then the day, then OK. */
    private static void pickBirthday(Activity screen) throws Exception {
        // Clicking the date field opens the DatePickerDialog fragment that picker looks up.
        click(screen, R.id.dobEditText);
        DatePickerDialog picker = picker(screen);
        picker.onYearSelected(1990);
        picker.onDayOfMonthSelected(1990, Calendar.JUNE, 15);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Draining the looper lets the work posted by OK run, so the date is in the form before
        // the next step.
        idle();
    }

    private static DatePickerDialog picker(Activity screen) {
        // The dialog is found by the tag "Datepickerdialog" in the platform fragment manager. If
        // the click opened no dialog this returns null and the assertion fails here.
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotNull(picker);
        return picker;
    }

    /** The date picker's day in epoch milliseconds: the day, at the time of day of the epoch here. */
    private static long birthday() {
        // Starting from epoch 0 in the default time zone and changing only year, month and day
        // keeps the epoch's hour, minute, second and millisecond. In UTC this gives 15 June 1990
        // 00:00:00.000, which is 7470 days × 86,400,000 ms = 645,408,000,000.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(1990, Calendar.JUNE, 15);
        return calendar.getTimeInMillis();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so a test can compare against null.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Asserting enabled makes a click on a disabled view fail the test rather than do nothing.
     * Draining the looper runs the work the click posted, and returning the screen lets next chain
     * onto it.
     */
    private static Activity click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
        idle();
        return screen;
    }

    /** The screen that the given one started, as Android starts it. */
    private static Activity next(Activity screen) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so the following call returns
        // the one after it, or null.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The activity is built with the very intent that started it, so its extras reach the new
        // screen.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
