/*
 * Shows the user's name and redeemable points, and manages the lock-screen consent banner on the
 * account tab. The view is first filled from the cached user in onViewCreated. Each onStart then
 * asks for a fresh user, and on success syncUser redraws only what changed; onStop disposes that
 * request. lastPoints and lastName remember what is on screen, so unchanged values are neither
 * redrawn nor re-animated. onResume decides whether the banner shows, and activateBuzzScreen's
 * listener hides or reshows it according to the outcome.
 */
package com.brimevel.screenstash.ui.home.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.UiUtils;
import com.brimevel.screenstash.utils.RxSchedulers;
import com.brimevel.screenstash.model.entities.User;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.home.HomeFragment;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.fyber.Fyber;
import com.robinhood.ticker.TickerView;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Displays user info and points
 */
public class AccountFragment extends HomeFragment {

    @Inject
    UserManager userService;

    @Inject
    LockScreenManager appPreferences;

    @BindView(R.id.userNameTextView)
    TextView userNameTextView;

    @BindView(R.id.userInfoContainer)
    FrameLayout userInfoContainer;

    @BindView(R.id.userPointsTextView)
    TextView userPointsTextView;

    @BindView(R.id.pointsUpdateTextView)
    TextView pointsUpdateTextView;

    @BindView(R.id.pointsTicker)
    TickerView pointsTicker;

    @BindView(R.id.consent_layout)
    View consentLayout;

    @BindView(R.id.give_consent_button)
    View giveConsentButton;

    /**
     * Text last put on screen for points and name; both stay null until updateUserInfo first runs
     * from onViewCreated.
     */
    private String lastPoints;
    private String lastName;
    /**
     * The running user refresh started in onStart and disposed in onStop.
     */
    private Disposable userRefresh;

    public static AccountFragment newInstance() {
        Bundle args = new Bundle();

        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects userService and appPreferences before any view exists, since onViewCreated reads
        // both.
        LockScreenApp.getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateUserInfo();

        UiUtils.disableTouchFeedback(giveConsentButton);


        // With should-activate set, the lock screen is activated unless it is already active or
        // snoozed; otherwise the flag is cleared.
        if (appPreferences.isShouldActivateBuzzscreen()) {
            if (!BuzzScreen.getInstance().isActivated() && !BuzzScreen.getInstance().isSnoozed()) {
                activateBuzzScreen();
            }
            else {
                appPreferences.setShouldActivateBuzzscreen(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The consent banner shows only when not dismissed, active, snoozed or to be activated,
        // and it is re-checked on every resume.
        boolean shouldAskForConsent = !appPreferences.isDismissed() && !BuzzScreen.getInstance().isActivated()
                && !BuzzScreen.getInstance().isSnoozed()
                && !appPreferences.isShouldActivateBuzzscreen();

        consentLayout.setVisibility(shouldAskForConsent ? View.VISIBLE : View.GONE);

    }

    /**
     * Hides the banner when activation succeeds and shows it again on cancel or network error, so
     * the user can retry from it.
     */
    private void activateBuzzScreen() {
        appPreferences.activate(getActivity(), new BuzzScreen.OnActivateListener() {
            @Override
            public void onActivated() {
                consentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancelledByUser() {
                consentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetworkError() {
                consentLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Starts Fyber with the user's uid while the fragment is attached, then compares the refreshed
     * points and name with those on screen. For example, lastPoints "120" and a new balance of 150
     * redraw only the ticker, with animation. Returns false when neither value changed.
     */
    private boolean syncUser() {
        User user = userService.getUser();

        // getString and the Fyber start both need an attached activity, so they are skipped once
        // the fragment is detached.
        if (getActivity() != null) {
            Fyber.with(getString(R.string.fyber_app_id), getActivity())
                    .withUserId(user.uid)
                    .withSecurityToken(getString(R.string.fyber_security_token))
                    .start();
            Timber.d("Fyber initialized");
        }

        String points = String.valueOf(user.redeemablePoints);
        String name = user.name;
        // Relies on updateUserInfo having set lastName and lastPoints in onViewCreated, which runs
        // before onStart starts the refresh.
        if (points.equals(lastPoints) && lastName.equals(name)) {
            return false;
        }
        if (!points.equals(lastPoints)) {
            showPoints(points, false);
        }
        if (!name.equals(lastName)) {
            showUserName(name);
        }
        return true;
    }

    private void showUserName(String userName) {
        lastName = userName;
        userNameTextView.setText(getString(R.string.hello_username, lastName));
    }

    private void showPoints(String points, boolean unchanged) {
        lastPoints = points;
        pointsTicker.setAnimationDuration(3000);
        // A balance of "0" is shown without animation, and so is a value passed as unchanged.
        boolean shouldAnimate = !lastPoints.equals("0") && !unchanged;
        pointsTicker.setText(String.valueOf(lastPoints), shouldAnimate);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Errors are only logged, which leaves the cached values on screen.
        userRefresh = userService.refreshUser()
                .compose(RxSchedulers.singleSchedulers())
                .subscribe(user -> {
                Timber.d("Successfully updated user");
                syncUser();
            }, Timber::e);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart asks again, so a refresh that comes back while the screen is gone is dropped.
        userRefresh.dispose();
    }

    private void updateUserInfo() {
        User user = userService.getUser();

        String points = String.valueOf(user.redeemablePoints);
        String name = user.name;

        // unchanged is true when the balance matches what is already shown, so coming back to the
        // tab does not replay the roll. On the first call lastPoints is null, so any nonzero
        // balance animates.
        showPoints(points, points.equals(lastPoints));
        showUserName(name);
    }

    @OnClick
    public void onUserNameClick() {
        View view = getLayoutInflater().inflate(R.layout.dialog_change_name, null);
        EditText inputEditText = view.findViewById(R.id.input);
        inputEditText.setText(userService.getUser().name);

        // autoDismiss(false) keeps the dialog open after OK so an empty name can be flagged on the
        // field; the dialog is dismissed by hand only once the input passes.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.change_name)
                .customView(view, false)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                        inputEditText.setError("Incorrect name");
                        return;
                    }
                    dialog.dismiss();
                    // The server call starts after the dialog closes, and on success the text is
                    // redrawn from getUser().
                    userService.changeName(inputEditText.getText().toString())
                            .compose(RxSchedulers.singleSchedulers())
                            .subscribe(response -> {
                        Timber.d("Successfully updated name");
                        updateUserInfo();
                        Toast.makeText(getActivity(), "Name updated successfully", Toast.LENGTH_SHORT).show();
                    }, error -> {
                        Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    });
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    @OnClick
    public void onCloseConsent() {
        animateHideConsent();
    }

    @OnClick
    public void onGiveConsent() {
        // The banner fades out before activation starts; if activation is cancelled or fails, the
        // listener shows it again.
        animateHideConsent();
        activateBuzzScreen();

    }

    /**
     * Fades the banner out over 300 ms and only then sets it GONE, because an AlphaAnimation
     * changes how the view is drawn, not its visibility or layout.
     */
    private void animateHideConsent() {
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new UiUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                consentLayout.setVisibility(View.GONE);
            }
        });
        consentLayout.startAnimation(alphaAnimation);
    }
}
