/*
 * Declares the one application-wide injection graph: a singleton-scoped component that combines
 * the listed modules and fills the injectable fields of each screen, fragment and receiver handed
 * to one of its inject overloads. Callers build it once with a context module, then call inject on
 * each object as it is created, so all of them share whatever singleton-scoped dependencies the
 * modules provide.
 */
package com.brimevel.screenstash.core.di2;

import com.brimevel.screenstash.core.di.ContextModule;
import com.brimevel.screenstash.core.di.DatabaseModule;
import com.brimevel.screenstash.core.di.LocalCacheModule;
import com.brimevel.screenstash.core.di.NetworkModule;
import com.brimevel.screenstash.core.di.PreferencesModule;
import com.brimevel.screenstash.core.di.RemoteServiceModule;
import com.brimevel.screenstash.core.di.RepositoryModule;
import com.brimevel.screenstash.core.di.StoreModule;
import com.brimevel.screenstash.receivers.PlayStoreReferralReceiver;
import com.brimevel.screenstash.ui.about.AboutActivity;
import com.brimevel.screenstash.ui.calendar.CalendarActivity;
import com.brimevel.screenstash.ui.customizing.CustomizeActivity;
import com.brimevel.screenstash.ui.customizing.customize_lockscreen.CustomizeLockScreenFragment;
import com.brimevel.screenstash.ui.email_login.EmailLoginActivity;
import com.brimevel.screenstash.ui.finish_sign_up.EmailSignUpActivity;
import com.brimevel.screenstash.ui.finish_sign_up.FacebookFinishSignUpActivity;
import com.brimevel.screenstash.ui.home.HomeActivity;
import com.brimevel.screenstash.ui.home.account.AccountFragment;
import com.brimevel.screenstash.ui.home.customize.HomeCustomizeLockScreenFragment;
import com.brimevel.screenstash.ui.home.redeem.BaseRedeemOptionsFragment;
import com.brimevel.screenstash.ui.lockscreen.CustomLockerActivity;
import com.brimevel.screenstash.ui.login.LoginActivity;
import com.brimevel.screenstash.ui.motion_tutorial.MotionTutorialActivity;
import com.brimevel.screenstash.ui.offers.OffersActivity;
import com.brimevel.screenstash.ui.redeem.RedeemActivity;
import com.brimevel.screenstash.ui.settings.SettingsActivity;
import com.brimevel.screenstash.ui.settings.advanced_settings.AdvancedSettingsFragment;
import com.brimevel.screenstash.ui.social.SocialActivity;
import com.brimevel.screenstash.ui.themes.ThemesActivity;
import com.brimevel.screenstash.ui.tutorial.TutorialActivity;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope ties scoped bindings to the component instance, so keeping one component for the
 * app's lifetime makes those bindings app-wide; a second component would hold its own copies.
 */
@Singleton
@Component (
        modules = {
                ContextModule.class,
                DatabaseModule.class,
                LocalCacheModule.class,
                RepositoryModule.class,
                PreferencesModule.class,
                NetworkModule.class,
                StoreModule.class,
                RemoteServiceModule.class,
        }
)
public interface AppComponent {

    // Overloads are picked by the argument's static type, so the object gets the fields declared
    // for that type and its supertypes; each new injectable screen needs its own overload here.
    void inject(LoginActivity loginActivity);

    void inject(FacebookFinishSignUpActivity finishFacebookActivity);

    void inject(EmailSignUpActivity emailSignUpActivity);

    void inject(EmailLoginActivity emailLoginActivity);

    // The broadcast receiver goes through the same graph as the screens, so it reaches the same
    // singleton instances they do.
    void inject(PlayStoreReferralReceiver playStoreReferralReceiver);

    void inject(AccountFragment accountFragment);

    // Takes the base fragment type, so any subclass can be passed here and gets the fields
    // declared on the base class.
    void inject(BaseRedeemOptionsFragment redeemOptionsFragment);

    void inject(TutorialActivity tutorialActivity);

    void inject(HomeActivity homeActivity);

    void inject(SettingsActivity settingsActivity);

    void inject(RedeemActivity redeemActivity);

    void inject(CustomizeLockScreenFragment customizeLockScreenFragment);

    void inject(HomeCustomizeLockScreenFragment homeCustomizeLockScreenFragment);

    void inject(AdvancedSettingsFragment advancedSettingsFragment);

    void inject(CustomizeActivity customizeActivity);

    void inject(MotionTutorialActivity motionTutorialActivity);

    void inject(CustomLockerActivity customLockerActivity);

    void inject(AboutActivity aboutActivity);

    void inject(ThemesActivity themesActivity);

    void inject(SocialActivity socialActivity);

    void inject(OffersActivity offersActivity);

    void inject(CalendarActivity calendarActivity);
}
