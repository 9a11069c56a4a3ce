/*
 * Email and password sign-in screen. Any edit to either field re-checks whether the login button
 * is enabled. A click hides the keyboard, checks the fields with the injected validator and, if
 * they pass, calls loginWithEmail while progress is shown. Success opens the tutorial and closes
 * this screen. HTTP 400 marks the password field with a wrong-credentials error, and any other
 * failure is logged and shown as a server error toast.
 */
package com.brimevel.screenstash.ui.email_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.DateFormatter;
import com.brimevel.screenstash.utils.FormValidator;
import com.brimevel.screenstash.utils.KeyboardUtils;
import com.brimevel.screenstash.utils.RxSchedulers;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseProgressActivity;

import javax.inject.Inject;

import retrofit2.HttpException;
import timber.log.Timber;

public class EmailLoginActivity extends BaseProgressActivity {

    @BindView(R.id.forgotPasswordTextView) TextView forgotPasswordTextView;
    @BindView(R.id.signUpTextView) TextView signUpTextView;
    @BindView(R.id.loginEmailButton) AppCompatButton loginEmailButton;

    @BindView(R.id.emailEditText) EditText emailEditText;
    @BindView(R.id.passwordEditText) EditText passwordEditText;

    /**
     * Filled by EmailLoginActivity_MembersInjector when onCreate calls inject(this).
     */
    @Inject FormValidator loginValidator;

    @Inject UserManager authService;

    public static Intent createIntent(Context context) {
        return new Intent(context, EmailLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        // Injection runs after the layout is set. watchFields must come after ButterKnife.bind
        // because it uses the bound EditText fields.
        LockScreenApp.getAppComponent().inject(this);
        ButterKnife.bind(this);
        watchFields();
    }

    private void watchFields() {
        addTextWatcher(emailEditText);
        addTextWatcher(passwordEditText);
    }

    private void addTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Runs on every edit of either field, so the button always reflects the current
            // content of both.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }
            @Override public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Enabled only when both fields are non-empty. The text is not trimmed, so a single space
     * counts as non-empty.
     */
    private void updateLoginButton() {
        loginEmailButton.setEnabled(!emailEditText.getText().toString().isEmpty() &&
                        !passwordEditText.getText().toString().isEmpty());
    }

    @OnClick(R.id.loginEmailButton)
    public void loginClicked(View view) {
        KeyboardUtils.hideKeyboard(this);

        // The values are read before validation. validateLogin itself receives the EditText views,
        // not these strings.
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (loginValidator.validateLogin(emailEditText, passwordEditText)) {
            login(email, password);
        }
    }

    private void login(String emailValue, String passwordValue) {
        showProgress();
        // doFinally hides progress after both success and error, which keeps every showProgress
        // paired with a hideProgress.
        authService.loginWithEmail(emailValue, passwordValue)
                .compose(RxSchedulers.singleSchedulers())
                .doFinally(this::hideProgress)
                .subscribe(user -> onLoginSuccess(),
                        throwable -> {
                            if (throwable instanceof HttpException) {
                                // A 400 is treated as bad credentials and is not logged. Any other
                                // status, or a throwable that is not an HttpException, is logged
                                // and shown as a server error.
                                if (((HttpException) throwable).code() == 400) {
                                    showWrongCredentialsError();
                                } else {
                                    showServerError();
                                    Timber.tag("EmailLoginActivity").e(throwable);
                                }
                            } else {
                                showServerError();
                                Timber.tag("EmailLoginActivity").e(throwable);
                            }
                        });
    }

    private void showWrongCredentialsError() {
        passwordEditText.setError(getString(R.string.auth_wrong_credentials));
    }

    private void showServerError() {
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
    }

    private void onLoginSuccess() {
        // screenNavigator comes from the base activity. The tutorial starts with false as its
        // flag, then this screen finishes.
        screenNavigator.startTutorial(this, false);
        finish();
    }

    @OnClick(R.id.forgotPasswordTextView)
    public void forgotPasswordClicked(View view) {
        DateFormatter.openForgotPassword(this);
    }

    @OnClick(R.id.signUpTextView)
    public void signUpClicked(View view) {
        // This screen finishes before sign-up starts, so going back from sign-up does not return
        // here.
        finish();
        screenNavigator.startEmailSignUp(this);
    }
}
