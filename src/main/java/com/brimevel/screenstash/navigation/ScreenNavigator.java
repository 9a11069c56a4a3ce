/*
 * Starts each app screen from a given context, building the intent through the target activity's
 * own factory method and doing nothing when the context is null. The methods hold no state and do
 * not depend on one another, so one instance can be reused or a new one made per injection. Only
 * the tutorial and login-reset paths add task flags, and only the camera path guards against a
 * missing handler.
 */
package com.brimevel.screenstash.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.brimevel.screenstash.ui.about.AboutActivity;
import com.brimevel.screenstash.ui.calendar.CalendarActivity;
import com.brimevel.screenstash.ui.customizing.CustomizeActivity;
import com.brimevel.screenstash.ui.email_login.EmailLoginActivity;
import com.brimevel.screenstash.ui.finish_sign_up.EmailSignUpActivity;
import com.brimevel.screenstash.ui.finish_sign_up.FacebookFinishSignUpActivity;
import com.brimevel.screenstash.ui.home.HomeActivity;
import com.brimevel.screenstash.ui.login.LoginActivity;
import com.brimevel.screenstash.ui.motion_tutorial.MotionTutorialActivity;
import com.brimevel.screenstash.ui.offers.OffersActivity;
import com.brimevel.screenstash.ui.redeem.RedeemActivity;
import com.brimevel.screenstash.ui.settings.SettingsActivity;
import com.brimevel.screenstash.ui.social.SocialActivity;
import com.brimevel.screenstash.ui.themes.ThemesActivity;
import com.brimevel.screenstash.ui.tutorial.TutorialActivity;

import javax.inject.Inject;

public class ScreenNavigator {

    /**
     * The empty injectable constructor lets the graph create navigators without any module
     * binding.
     */
    @Inject
    public ScreenNavigator() {

    }

    /**
     * Every method skips silently on a null context, so a caller whose screen is already gone gets
     * neither a crash nor any feedback.
     */
    public void startEmailSignUp(Context context) {
        if (context != null) context.startActivity(EmailSignUpActivity.newIntent(context));
    }

    public void startEmailLogin(Context context) {
        if (context != null) context.startActivity(EmailLoginActivity.createIntent(context));
    }

    /**
     * With isSkipLogin true, the tutorial starts as the root of a fresh task and every activity
     * already in the task is finished, so back cannot return to login; with false it stacks on top
     * as usual.
     */
    public void startTutorial(Context context, boolean isSkipLogin) {
        if (context != null) {
            Intent intent = TutorialActivity.createIntent(context);
            if (isSkipLogin) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void startCustomize(Context context) {
        if (context != null) context.startActivity(CustomizeActivity.createIntent(context));
    }

    public void startFacebookFinishSignUp(Context context, String facebookToken, String name, boolean isMale) {
        if (context != null) context.startActivity(FacebookFinishSignUpActivity.newFacebookIntent(context, facebookToken, name, isMale));
    }

    /**
     * NEW_TASK is paired with CLEAR_TASK because the clearing flag only takes effect together with
     * it.
     */
    public void startLoginClearTop(Context context) {
        if (context != null) {
            Intent intent = LoginActivity.newIntent(context);
            // finish all other activities, this one is now main
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public void startHome(Context context) {
        if (context != null) context.startActivity(HomeActivity.newIntent(context));
    }

    public void startSettings(Context context) {
        if (context != null) {
            Intent intent = SettingsActivity.createIntent(context);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the pending reward fields straight into the redeem intent; nothing here checks the
     * amount or the strings.
     */
    public void startRedeem(Context context, String pendingRewardType, int pendingRewardFiatAmount, String pendingRewardFiatCurrency, String pendingRewardSubmitString) {
        if (context != null) {
            Intent intent = RedeemActivity.createIntent(context, pendingRewardType, pendingRewardFiatAmount, pendingRewardFiatCurrency, pendingRewardSubmitString);
            context.startActivity(intent);
        }
    }

    public void startMotionTutorial(Context context) {
        if (context != null) context.startActivity(MotionTutorialActivity.createIntent(context));
    }

    /**
     * Opens whatever app handles the still-image camera action; if none is installed,
     * ActivityNotFoundException is caught and the call does nothing.
     */
    public void startStillCamera(Context context) {
        if (context != null) {
            try {
                context.startActivity(new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            } catch (ActivityNotFoundException anfe) {
                //No camera found
            }
        }

    }

    public void startAbout(Context context) {
        if (context != null) context.startActivity(AboutActivity.newIntent(context));
    }

    /**
     * Themes and calendar launch through the activity's own static start rather than an intent
     * built here, so any flags or extras are decided there.
     */
    public void startThemes(Context context) {
        if (context != null) ThemesActivity.start(context);
    }

    public void startSocial(Context context) {
        if (context != null) context.startActivity(SocialActivity.createIntent(context));
    }

    public void startOffers(Context context) {
        if (context != null) context.startActivity(OffersActivity.createIntent(context));
    }

    public void startCalendar(Context context) {
        if (context != null) CalendarActivity.start(context);
    }
}
