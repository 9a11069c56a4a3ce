/*
 * Finish-sign-up form after a Facebook sign-in. An intent built by newFacebookIntent carries the
 * token, name and gender, which prefill the shared form, so only the date of birth has to be
 * added. There are no extra fields, so the required and credential hooks return true and the base
 * profile check alone decides. signUp sends the token and form values to
 * userApi.signUpWithFacebook, and any failure shows a single server-error toast.
 */
package com.brimevel.screenstash.ui.finish_sign_up;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.RxSchedulers;

import java.util.Date;

public class FacebookFinishSignUpActivity extends BaseFinishSignUpActivity {

    public static final String FACEBOOK_TOKEN_KEY = "FacebookFinishSignUpActivity.FACEBOOK_TOKEN_KEY";
    public static final String NAME_KEY = "FacebookFinishSignUpActivity.NAME_KEY";
    public static final String MALE_GENDER_KEY = "FacebookFinishSignUpActivity.MALE_GENDER_KEY";
    private String facebookToken;

    public static Intent newFacebookIntent(Context context, String  facebookToken, String name,
                                           boolean isMale) {
        Intent intent = new Intent(context, FacebookFinishSignUpActivity.class);
        intent.putExtra(FACEBOOK_TOKEN_KEY, facebookToken);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(MALE_GENDER_KEY, isMale);
        return intent;
    }

    @Override
    protected void injectDependencies() {
        LockScreenApp.getAppComponent().inject(this);
    }

    @Override
    protected void setUpViews() {
        setContentView(R.layout.activity_finish_sign_up);
        ButterKnife.bind(this);
        super.setUpViews();
        Intent intentData = getIntent();
        facebookToken = intentData.getStringExtra(FACEBOOK_TOKEN_KEY);
        String name = intentData.getStringExtra(NAME_KEY);
        // Gender defaults to male when the extra is absent, and exactly one button gets checked,
        // so the gender part of the done check is met from the start. These writes come after
        // super.setUpViews, so the base watchers see them and recheck the button.
        boolean isMale = intentData.getBooleanExtra(MALE_GENDER_KEY, true);
        nameEditText.setText(name);
        maleGenderRb.setChecked(isMale);
        femaleGenderRb.setChecked(!isMale);
    }

    @Override
    protected boolean isRequiredFilled() {
        return true;
    }

    @Override
    void signUp(String name, boolean isMale, Date dob) {
        // The date goes out as epoch milliseconds, and doFinally hides the progress on either
        // outcome.
        showProgress();
        userApi.signUpWithFacebook(facebookToken, name, isMale, dob.getTime())
                .compose(RxSchedulers.singleSchedulers())
                .doFinally(this::hideProgress)
                .subscribe(user -> {
                    onSignUpSuccess();
                }, throwable -> {
                    Toast.makeText(this, getString(R.string.server_error),
                            Toast.LENGTH_LONG).show();
                });
    }

    @Override
    protected void setUpAdditional() {
    }

    @Override
    protected boolean isCredentialsValid() {
        return true;
    }

    @Override
    protected void goToSignIn() {
        // Unlike the base version, which only finishes, this opens email login before finishing.
        screenNavigator.startEmailLogin(this);
        finish();
    }
}
