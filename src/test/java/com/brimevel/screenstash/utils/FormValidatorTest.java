/*
 * Calls FormValidator directly on plain views built in the Robolectric application context. Each
 * check returns false and sets a string resource as the error on the failing field, or returns
 * true when every field passes. Expected errors are read from the same resources, so the
 * assertions hold whatever the wording of the strings.
 */
package com.brimevel.screenstash.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brimevel.screenstash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The validator uses the same context from which the expected strings are read.
     */
    private final FormValidator validator = new FormValidator(context);

    /**
     * Builds a bare EditText holding the text, with no layout or parent.
     */
    private EditText field(String text) {
        EditText editText = new EditText(context);
        editText.setText(text);
        return editText;
    }

    private String error(android.widget.TextView editText) {
        return editText.getError() == null ? null : editText.getError().toString();
    }

    @Test
    public void signInChecksBothFieldsThenTheEmail() {
        // When both fields are empty, or hold only a space, both get the same "not all fields"
        // error.
        EditText email = field("");
        EditText password = field(" ");
        assertFalse(validator.validateLogin(email, password));
        assertEquals(context.getString(R.string.auth_not_all_fields_entered), error(email));
        assertEquals(context.getString(R.string.auth_not_all_fields_entered), error(password));

        // When only the password is missing, a password-specific message is used instead.
        email = field("ann@example.com");
        password = field("");
        assertFalse(validator.validateLogin(email, password));
        assertEquals(context.getString(R.string.auth_password_field_not_entered), error(password));

        // "ann@" fails the shape check. The 6-character "secret" passes, so sign-in applies no
        // length rule.
        email = field("ann@");
        assertFalse(validator.validateLogin(email, field("secret")));
        assertEquals(context.getString(R.string.auth_email_field_is_incorrect), error(email));

        assertTrue(validator.validateLogin(field("ann@example.com"), field("secret")));
    }

    @Test
    public void signUpChecksLengthAndMatch() {
        // The 5-character "short" fails the length check of sign-up.
        EditText password = field("short");
        assertFalse(validator.validateSignUp(field("ann@example.com"), password, field("short")));
        assertEquals(context.getString(R.string.auth_password_field_is_too_short), error(password));

        // A bad email and a mismatched confirmation are both reported by one call, so validation
        // does not stop at the first failure.
        EditText email = field("ann");
        EditText confirm = field("password2");
        assertFalse(validator.validateSignUp(email, field("password1"), confirm));
        assertEquals(context.getString(R.string.auth_email_field_is_incorrect), error(email));
        assertEquals(context.getString(R.string.auth_password_passwords_dont_match), error(confirm));

        EditText missingEmail = field("");
        // An empty email gets the "not entered" message, which differs from the "incorrect" one.
        assertFalse(validator.validateSignUp(missingEmail, field("password1"), field("password1")));
        assertEquals(context.getString(R.string.auth_email_field_not_entered), error(missingEmail));

        assertTrue(validator.validateSignUp(field("ann@example.com"), field("password1"), field("password1")));
    }

    @Test
    public void profileMarksEveryMissingField() {
        EditText name = field(" ");
        EditText date = field("");
        RadioButton male = new RadioButton(context);
        RadioGroup gender = new RadioGroup(context);
        gender.addView(male);
        // A Calendar at epoch 0 is what validateProfile treats as no date chosen.
        Calendar unset = Calendar.getInstance();
        unset.setTimeInMillis(0);

        assertFalse(validator.validateProfile(name, date, male, unset, gender));
        assertEquals(context.getString(R.string.auth_name_field_not_entered), error(name));
        assertEquals(context.getString(R.string.auth_date_field_not_entered), error(date));
        // The gender error is set on the radio button passed in, not on the group.
        assertEquals(context.getString(R.string.auth_gender_field_not_entered), error(male));

        // RadioGroup.check selects by id, so the button is given an id first.
        male.setId(android.R.id.button1);
        gender.check(male.getId());
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MAY, 4);
        EditText named = field("Ann");
        // The date text is still empty yet the profile passes, so the Calendar decides the date
        // check, not the text.
        assertTrue(validator.validateProfile(named, date, male, birthday, gender));
        assertNull(error(named));
    }

    @Test
    public void emailAloneIsCheckedForPresenceAndShape() {
        // Two spaces count as no email.
        EditText blank = field("  ");
        assertFalse(validator.validateEmail(blank));
        assertEquals(context.getString(R.string.auth_email_field_not_entered), error(blank));
        EditText bad = field("ann.example.com");
        assertFalse(validator.validateEmail(bad));
        assertEquals(context.getString(R.string.auth_email_field_is_incorrect), error(bad));
        assertTrue(validator.validateEmail(field("ann@example.com")));
    }
}
