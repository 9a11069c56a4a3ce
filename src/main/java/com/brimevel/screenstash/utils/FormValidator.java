/*
 * Checks sign-in, sign-up and profile form fields, returning true only when the form passes.
 * Problems are shown directly on the views through setError with localized strings, and the
 * context is used only to look those strings up. Blank checks trim the text. The email-format,
 * password-length and matching checks work on the text as typed.
 */
package com.brimevel.screenstash.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brimevel.screenstash.R;

import java.util.Calendar;

public class FormValidator {

    private Context context;

    public FormValidator(Context context) {
        this.context = context;
    }

    private boolean isValidEmail(String val) {
        // Uses Android's EMAIL_ADDRESS pattern with matches(), so the whole string must match and
        // surrounding spaces make it fail.
        return Patterns.EMAIL_ADDRESS.matcher(val).matches();
    }

    public boolean validateEmail(EditText emailEditText) {

        String email = emailEditText.getText().toString();

        // Whitespace-only input counts as not entered and gets the missing-field message rather
        // than the format message.
        boolean isEmailEntered = !TextUtils.isEmpty(email.trim());

        if (!isEmailEntered) {
            emailEditText.setError(context.getString(R.string.auth_email_field_not_entered));
            return false;
        }

        if (!isValidEmail(email)) {
            emailEditText.setError(context.getString(R.string.auth_email_field_is_incorrect));
            return false;
        }

        return true;

    }

    public boolean validateProfile(EditText nameEditText, EditText dateEditText,
                                   RadioButton maleRadioButton, Calendar birthday,
                                   RadioGroup genderRadioGroup) {
        String name = nameEditText.getText().toString();

        // The birthday counts as entered only when its time is not exactly the epoch, so an unset
        // birthday has to be held at 0 milliseconds.
        boolean isDateEntered = birthday.getTime().getTime() != 0;
        boolean isNameEntered = !TextUtils.isEmpty(name.trim());
        boolean isGenderChecked = genderRadioGroup.getCheckedRadioButtonId() != -1;

        // Every failing field gets its error at once instead of stopping at the first.
        if (!isNameEntered || !isDateEntered || !isGenderChecked) {
            if (!isNameEntered) {
                nameEditText.setError(context.getString(R.string.auth_name_field_not_entered));
            }
            if (!isDateEntered) {
                dateEditText.setError(context.getString(R.string.auth_date_field_not_entered));
            }
            if (!isGenderChecked) {
                // The gender error goes on the male button, since a RadioGroup has no error text
                // of its own.
                maleRadioButton.setError(context.getString(R.string.auth_gender_field_not_entered));
            }

            return false;
        }

        return true;
    }

    public boolean validateLogin(EditText emailEditText, EditText passwordEditText) {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        boolean isEmailEntered = !TextUtils.isEmpty(email.trim());
        boolean isPasswordEntered = !TextUtils.isEmpty(password.trim());

        if (!isEmailEntered || !isPasswordEntered) {
            // When both fields are blank they share the generic message; when only one is blank,
            // only that field gets its specific message.
            if (!isEmailEntered && !isPasswordEntered) {
                emailEditText.setError(context.getString(R.string.auth_not_all_fields_entered));
                passwordEditText.setError(context.getString(R.string.auth_not_all_fields_entered));
            } else {
                if (!isEmailEntered) {
                    emailEditText.setError(context.getString(R.string.auth_email_field_not_entered));
                }
                if (!isPasswordEntered) {
                    passwordEditText.setError(context.getString(R.string.auth_password_field_not_entered));
                }
            }
            return false;
        }

        // Format is checked only after both fields are filled; the password gets no length check
        // in login.
        if (!isValidEmail(email)) {
            emailEditText.setError(context.getString(R.string.auth_email_field_is_incorrect));
            return false;
        }

        return true;
    }

    public boolean validateSignUp(EditText emailEditText, EditText passwordEditText, EditText passwordConfirmEditText) {
        // Trimmed copies only decide whether each field is filled; the later checks reread the raw
        // text.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String confirmPass = passwordConfirmEditText.getText().toString().trim();

        boolean isEmailEntered = !TextUtils.isEmpty(email);
        boolean isPasswordEntered = !TextUtils.isEmpty(password);
        boolean isPasswordConfirmEntered = !TextUtils.isEmpty(confirmPass);

        if (!isEmailEntered || !isPasswordEntered || !isPasswordConfirmEntered) {
            if (!isEmailEntered && !isPasswordEntered && !isPasswordConfirmEntered) {
                emailEditText.setError(context.getString(R.string.auth_not_all_fields_entered));
                passwordEditText.setError(context.getString(R.string.auth_not_all_fields_entered));
                passwordConfirmEditText.setError(context.getString(R.string.auth_not_all_fields_entered));
            } else {
                if (!isEmailEntered) {
                    emailEditText.setError(context.getString(R.string.auth_email_field_not_entered));
                }
                if (!isPasswordEntered) {
                    passwordEditText.setError(context.getString(R.string.auth_password_field_not_entered));
                }
                if (!isPasswordConfirmEntered) {
                    // A blank confirmation gets the same message as a blank password.
                    passwordConfirmEditText.setError(context.getString(R.string.auth_password_field_not_entered));
                }
            }
            return false;
        }

        boolean isValid = true;

        if (!isValidEmail(emailEditText.getText().toString())) {
            emailEditText.setError(context.getString(R.string.auth_email_field_is_incorrect));
            isValid = false;
        }

        // Length counts spaces in the raw text, so "  abc  " passes the blank check but has 7
        // characters and is rejected. Returning here skips the match check, though an email error
        // may already be set.
        if (passwordEditText.getText().toString().length() < 8) {
            passwordEditText.setError(context.getString(R.string.auth_password_field_is_too_short));
            return false;
        }

        // Compares the raw texts, so "secret12" and "secret12 " do not match.
        if (!passwordEditText.getText().toString().equals(passwordConfirmEditText.getText().toString())) {
            passwordConfirmEditText.setError(context.getString(R.string.auth_password_passwords_dont_match));
            isValid = false;
        }

        return isValid;

    }

}
