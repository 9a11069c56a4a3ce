package com.brimevel.screenstash.ui.redeem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.ToolbarActivity;
import com.brimevel.screenstash.utils.FormValidator;
import com.brimevel.screenstash.utils.KeyboardUtils;
import com.brimevel.screenstash.utils.RxSchedulers;

import javax.inject.Inject;

import retrofit2.HttpException;
import timber.log.Timber;

/**
 * Confirms and submits one redeem chosen on the home screen: a PayPal payout (to an email given
 * here), a gift card, or a transfer of all points to a partner app.
 */
public class RedeemActivity extends ToolbarActivity {

    private static final String METHOD_KEY = "RedeemActivity.METHOD_KEY";
    private static final String POINTS_KEY = "RedeemActivity.POINTS_KEY";
    private static final String AMOUNT_KEY = "RedeemActivity.AMOUNT_KEY";
    private static final String CURRENCY_KEY = "RedeemActivity.CURRENCY_KEY";

    @Inject
    UserManager userManager;

    @Inject
    FormValidator formValidator;

    private EditText paypalEmailEditText;

    /**
     * @param method the redeem method sent to the server, e.g. "paypal" or "zapsurveys"
     * @param points the points it costs, or -1 for a transfer of all points to a partner app
     * @param amount for a transfer, the reward amount of the estimate; else null
     * @param currency for a transfer, the reward currency of the estimate; else null
     */
    public static Intent createIntent(Context context, String method, int points, String amount, String currency) {
        return new Intent(context, RedeemActivity.class)
                .putExtra(METHOD_KEY, method)
                .putExtra(POINTS_KEY, points)
                .putExtra(AMOUNT_KEY, amount)
                .putExtra(CURRENCY_KEY, currency);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_redeem);
        getSupportActionBar().setTitle(R.string.redeem_toolbar_title);

        final String method = getIntent().getStringExtra(METHOD_KEY);
        // A missing points extra also reads as -1, so such an intent shows the transfer summary.
        final int points = getIntent().getIntExtra(POINTS_KEY, -1);
        // The method extra must be present, since switching on a null String throws.
        String label = getString(getLabel(method));
        // For example, points 500 fills the points summary with 500 and the label. Points -1 fills
        // the transfer summary with the amount, currency and label.
        String summary = points < 0
                ? getString(R.string.redeem_transfer_summary, getIntent().getStringExtra(AMOUNT_KEY), getIntent().getStringExtra(CURRENCY_KEY), label)
                : getString(R.string.redeem_points_summary, points, label);
        ((TextView) findViewById(R.id.redeemSummaryText)).setText(summary);

        paypalEmailEditText = findViewById(R.id.paypalEmailEditText);
        // Only PayPal asks for an email; every other method sends null in its place.
        final boolean isPaypal = "paypal".equals(method);
        paypalEmailEditText.setVisibility(isPaypal ? View.VISIBLE : View.GONE);
        findViewById(R.id.redeemSubmitButton).setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(this);
            // When the email fails validation, nothing is sent and the screen stays as it is.
            if (!isPaypal) {
                redeem(method, points, null);
            } else if (formValidator.validateEmail(paypalEmailEditText)) {
                // Validation reads the raw field, but the trimmed text is what gets sent.
                redeem(method, points, paypalEmailEditText.getText().toString().trim());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private static int getLabel(String method) {
        // Any method not listed here, including an unknown one, gets the movie money label.
        switch (method) {
            case "paypal": return R.string.redeem_paypal;
            case "googleplayegift": return R.string.redeem_google_play;
            case "amazonegift": return R.string.redeem_amazon;
            case "walmartegift": return R.string.redeem_walmart;
            case "zapsurveys": return R.string.zap_surveys;
            case "fishformoney": return R.string.fish_for_money;
            default: return R.string.movie_money;
        }
    }

    private void redeem(String method, int points, String paypalEmail) {
        showProgress();
        // doFinally hides the progress on success, on error and on disposal.
        userManager.redeem(method, points, paypalEmail)
                .compose(RxSchedulers.completableSchedulers())
                .doFinally(this::hideProgress)
                .subscribe(() -> showResult(true, R.string.redeem_success), throwable -> {
                    Timber.tag("RedeemActivity").e(throwable);
                    // 400: the balance no longer covers this reward
                    boolean refused = throwable instanceof HttpException && ((HttpException) throwable).code() == 400;
                    // Any other failure, including one that is not HTTP, shows the generic server
                    // error.
                    showResult(false, refused ? R.string.not_enough_points_error : R.string.server_error);
                });
    }

    /**
     * A redeem that went through closes the screen once its result is read.
     */
    private void showResult(boolean redeemed, int message) {
        new AlertDialog.Builder(this)
                .setTitle(redeemed ? R.string.redeem_success_title : R.string.redeem_failed_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    if (redeemed) {
                        finish();
                    }
                })
                .show();
    }
}
