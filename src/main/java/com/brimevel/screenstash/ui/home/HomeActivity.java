/*
 * Shows the three-tab home screen, but first sends away users who may not see it yet. In onCreate,
 * views are bound and fields injected, and then checkAccess reads the user and lock-screen
 * settings. It either lets setup go on or starts another screen and finishes this one. Only after
 * that are the toolbar, pager, tab icons and status-bar padding set up. Redeem choices come back
 * through onSelected, which checks the point balance, maps the item to a code and hands it to the
 * navigator. When the balance is too low it shows a dialog instead, kept in a field so onDestroy
 * can dismiss it.
 */
package com.brimevel.screenstash.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.UiUtils;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.BaseProgressActivity;
import com.brimevel.screenstash.ui.home.redeem.RedeemCallback;
import com.brimevel.screenstash.ui.home.redeem.payment.AppsRedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.GiftCardRedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.PointsRedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.RedeemItem;
import com.brimevel.screenstash.view.TallToolbarBackground;

import javax.inject.Inject;

/**
 * Implements RedeemCallback so that item choices on the redeem page arrive in onSelected.
 */
public class HomeActivity extends BaseProgressActivity
        implements RedeemCallback {

    @Inject
    UserManager userService;

    @Inject
    LockScreenManager appPreferences;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.homeTabLayout)
    TabLayout homeTabLayout;

    @BindView(R.id.homeViewPager)
    ViewPager homeViewPager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Holds the not-enough-points dialog only while it is open, so onDestroy can tell whether one
     * still needs dismissing.
     */
    private AlertDialog pointsDialog;
    private AlertDialog errorDialog;

    /**
     * NEW_TASK with CLEAR_TASK removes whatever activities the task already holds and makes this
     * screen its root, so Back from here leaves the task instead of returning to the screen that
     * launched it.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle stops the framework from restoring saved
        // fragments and view state, so the pager starts from fragments built by its own adapter.
        super.onCreate(null);

        // A translucent status bar lets the layout draw beneath it, which is why the app bar gets
        // extra top padding further down under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_home);
        // Binding and injection must come before checkAccess, which reads userService and
        // appPreferences; a false result means another screen has been started and this one is
        // finishing, so the rest of setup is skipped.
        ButterKnife.bind(this);
        LockScreenApp.getAppComponent().inject(this);
        if (!checkAccess()) return;

        setupToolbar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Adds the status-bar height to the existing top padding so the toolbar sits below the
            // status bar; for example, a top padding of 8 and a status bar of 24 give 32.
            appBarLayout.setPadding(appBarLayout.getPaddingLeft(),
                    appBarLayout.getPaddingTop() + getStatusBarHeight(),
                    appBarLayout.getPaddingRight(),
                    appBarLayout.getPaddingBottom());
        }

        appBarLayout.setBackground(new TallToolbarBackground(
                getResources().getDrawable(R.drawable.tall_toolbar)));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        setupViewPager();
    }

    /**
     * Returns true only for an authed user whose snooze option is 3. An unauthed user is sent to
     * login. Otherwise option 1 opens the motion tutorial, option 2 opens customize, and any other
     * value opens the tutorial. Each of these paths finishes this activity.
     */
    private boolean checkAccess() {
        if (!userService.getUser().authed) {
            screenNavigator.startLoginClearTop(this);
            finish();
            return false;
        }

        switch (appPreferences.getSnoozeOption()) {
            case 3:
                return true;

            case 1:
                screenNavigator.startMotionTutorial(this);
                finish();
                break;

            case 2:
                screenNavigator.startCustomize(this);
                finish();
                break;

            default:
                screenNavigator.startTutorial(this, false);
                finish();
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            openSettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openSettings() {
        screenNavigator.startSettings(this);
    }

    private void setupViewPager() {
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        // With three pages, a limit of 2 keeps all three fragments alive whichever tab is showing,
        // so switching tabs does not rebuild a page.
        homeViewPager.setOffscreenPageLimit(2);
        homeViewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, titled from getPageTitle; the loop below swaps those
        // titles for icons.
        homeTabLayout.setupWithViewPager(homeViewPager);

        for (int i = 0; i < homeTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = homeTabLayout.getTabAt(i);
            // A null tab stops the icon pass at that index.
            if (tab == null) return;
            int iconResource;
            // Indices follow HomePagerAdapter's page order of account, redeem and customize; any
            // index past 2 gets the customize icon.
            switch (i) {
                case 0:
                    iconResource = R.drawable.account_tab_icon;
                    break;
                case 1:
                    iconResource = R.drawable.redeem_tab_icon;
                    break;
                case 2:
                default:
                    iconResource = R.drawable.customize_tab_icon;
                    break;
            }
            tab.setIcon(iconResource);
            // Leaves icon-only tabs; the page title is shown in the toolbar instead.
            tab.setText("");
        }

        homeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setTitle(homeViewPager.getAdapter().getPageTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the page shown at start, so the first page's title is
        // set here directly.
        getSupportActionBar().setTitle(homeViewPager.getAdapter().getPageTitle(0));
    }

    /**
     * A PointsRedeemItem needs at least its cost in points; for example, 800 points against a
     * 1000-point item shows the dialog. Any other item needs strictly more points than
     * minPointsToTransfer, so exactly 500 against a minimum of 500 is refused.
     */
    @Override
    public void onSelected(RedeemItem item) {
        boolean isPointsRedeem = item instanceof PointsRedeemItem;
        String giftCode = null;
        String amount = null;
        String currency = null;
        // Stays -1 for other-app transfers, which carry an amount and currency instead of a cost.
        int cost = -1;
        if (isPointsRedeem) {
            PointsRedeemItem pointsRedeemItem = (PointsRedeemItem) item;
            if (userService.getUser().redeemablePoints < pointsRedeemItem.getPoints()) {
                showNotEnoughPointsDialog(false);
                return;
            }

            switch (item.getType()) {
                case PAYPAL:
                    giftCode = "paypal";
                    break;
                default:
                    // Every points item other than PAYPAL is expected to be a GiftCardRedeemItem;
                    // the cast throws ClassCastException otherwise.
                    giftCode = ((GiftCardRedeemItem) item).getGiftCode();
                    break;
            }

            cost = pointsRedeemItem.getPoints();

        }
        else {
            if (userService.getUser().redeemablePoints <= userService.getUser().minPointsToTransfer) {
                showNotEnoughPointsDialog(true);
                return;
            }

            // Reaching here means the item is not a PointsRedeemItem, and the cast requires it to
            // be an AppsRedeemItem.
            AppsRedeemItem appsRedeemItem = (AppsRedeemItem) item;
            // Offers other than ZAP_SURVEYS and FISH_MONEY all map to the moviemoney code.
            switch (appsRedeemItem.getOffer()) {
                case ZAP_SURVEYS:
                    giftCode = "zapsurveys";
                    break;
                case FISH_MONEY:
                    giftCode = "fishformoney";
                    break;
                default:
                    giftCode = "moviemoney";
                    break;
            }
            amount = appsRedeemItem.getAmount();
            currency = appsRedeemItem.getCurrency();
        }

        launchRedeem(giftCode, cost, amount, currency);
    }

    /**
     * The other-apps message includes the required minimum formatted by UiUtils, while the
     * points-item message carries no number.
     */
    private void showNotEnoughPointsDialog(boolean isOtherApp) {
        String message;
        if (isOtherApp) {
            message = getString(R.string.not_enough_points_other_apps_error,
                    UiUtils.formatNumber(userService.getUser().minPointsToTransfer));
        }
        else {
            message = getString(R.string.not_enough_points_error);
        }
        pointsDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.not_enough_points_error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    pointsDialog.dismiss();
                })
                .setOnDismissListener(dialog -> {
                    // Runs however the dialog closes, whether by OK, Back or an outside tap, so
                    // the field never points at a closed dialog.
                    pointsDialog = null;
                })
                .show();

    }

    private void launchRedeem(String giftCode, int cost, String amount, String currency) {
        screenNavigator.startRedeem(this, giftCode, cost, amount, currency);
    }

    /**
     * Dismisses any dialog still showing before the activity's window goes away, and drops the
     * references to it.
     */
    @Override
    protected void onDestroy() {
        if (pointsDialog != null) {
            pointsDialog.dismiss();
            pointsDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onDestroy();
    }
}
