/*
 * Email and password version of the finish-sign-up form: it adds email, password and confirmation
 * fields to the shared form and sends everything through userApi.signUpWithEmail. Email and
 * password take part in the done-button check, while the confirmation field is only checked on tap
 * by validateSignUp. A 409 response puts the user-exists message on the email field; other
 * failures show a toast and are logged. Success opens the tutorial, and the sign-in link closes
 * this screen and opens email login.
 */
package com.brimevel.screenstash.ui.finish_sign_up;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.RxSchedulers;

import java.util.Date;

import retrofit2.HttpException;
import timber.log.Timber;

public class EmailSignUpActivity extends BaseFinishSignUpActivity {

    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.passwordConfirmEditText)
    EditText passwordConfirmEditText;

    public static Intent newIntent(Context context) {
        return new Intent(context, EmailSignUpActivity.class);
    }

    @Override
    protected void injectDependencies() {
        LockScreenApp.getAppComponent().inject(this);
    }

    @Override
    protected void setUpViews() {
        // The layout is set and views bound before super.setUpViews, because the base listeners
        // dereference the bound fields.
        setContentView(R.layout.activity_email_sign_up);
        ButterKnife.bind(this);
        super.setUpViews();
    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();
        // Only email and password are watched; the confirmation field has no effect on the done
        // button.
        addTextWatcher(emailEditText);
        addTextWatcher(passwordEditText);
    }

    @Override
    protected void setUpAdditional() {

    }

    @Override
    protected boolean isRequiredFilled() {
        // Checks only for emptiness; format and password matching are left to isCredentialsValid
        // at tap time.
        return !emailEditText.getText().toString().isEmpty()
                && !passwordEditText.getText().toString().isEmpty();
    }

    @Override
    void signUp(String name, boolean isMale, Date dateOfBirth) {
        // Progress shows before the request, and doFinally hides it after success or error alike;
        // the date is sent as epoch milliseconds.
        showProgress();
        userApi.signUpWithEmail(
                emailEditText.getText().toString(),
                passwordEditText.getText().toString(),
                name,
                isMale,
                dateOfBirth.getTime())
                .compose(RxSchedulers.singleSchedulers())
                .doFinally(this::hideProgress)
                .subscribe(user -> {
                    onSignUpSuccess();
                }, throwable -> {
                    if (throwable instanceof HttpException) {
                        // A 409 status is shown as an error on the email field instead of a toast.
                        if (((HttpException) throwable).code() == 409) {
                            emailEditText.setError(getString(R.string.user_already_exists));
                        } else {
                            Toast.makeText(this, getString(R.string.server_error),
                                    Toast.LENGTH_LONG).show();
                            Timber.tag(EmailSignUpActivity.class.getSimpleName())
                                    .e(throwable);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.server_error),
                                Toast.LENGTH_LONG).show();
                        Timber.tag(EmailSignUpActivity.class.getSimpleName())
                                .e(throwable);
                    }
                });
    }

    @Override
    protected void onSignUpSuccess() {
        // Passes true, unlike the base class, so the tutorial replaces the whole task.
        screenNavigator.startTutorial(this, true);
        finish();
    }

    @Override
    protected boolean isCredentialsValid() {
        return validator.validateSignUp(emailEditText, passwordEditText, passwordConfirmEditText);
    }

    @Override
    protected void goToSignIn() {
        // The base finish runs first, then email login is started from this finishing activity.
        super.goToSignIn();
        screenNavigator.startEmailLogin(this);
    }
}
