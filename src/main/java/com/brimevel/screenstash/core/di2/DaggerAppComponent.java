/*
 * Implements the injection graph by wiring providers by hand. The builder supplies modules, the
 * private constructor runs initialize once, and initialize creates every provider and members
 * injector in dependency order. Shared dependencies are wrapped so each is created once per
 * component and reused by every consumer. Each inject method then only hands its target to the
 * matching members injector built during construction, so no lookup happens at injection time.
 */
package com.brimevel.screenstash.core.di2;

import android.content.Context;

import com.brimevel.screenstash.auth.FacebookLoginHelper;
import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.navigation.ScreenNavigatorFactory;
import com.brimevel.screenstash.core.di.ContextFactory;
import com.brimevel.screenstash.core.di.ContextModule;
import com.brimevel.screenstash.core.di.DatabaseFactory;
import com.brimevel.screenstash.core.di.DatabaseModule;
import com.brimevel.screenstash.core.di.HttpModule;
import com.brimevel.screenstash.core.di.LocalCacheFactory;
import com.brimevel.screenstash.core.di.LocalCacheModule;
import com.brimevel.screenstash.core.di.NetworkApiFactory;
import com.brimevel.screenstash.core.di.NetworkModule;
import com.brimevel.screenstash.core.di.OkHttpClientFactory;
import com.brimevel.screenstash.core.di.PreferencesFactory;
import com.brimevel.screenstash.core.di.PreferencesModule;
import com.brimevel.screenstash.core.di.RemoteServiceFactory;
import com.brimevel.screenstash.core.di.RemoteServiceModule;
import com.brimevel.screenstash.core.di.RepositoryFactory;
import com.brimevel.screenstash.core.di.RepositoryModule;
import com.brimevel.screenstash.core.di.RetrofitBuilderFactory;
import com.brimevel.screenstash.core.di.RetrofitFactory;
import com.brimevel.screenstash.core.di.StoreFactory;
import com.brimevel.screenstash.core.di.StoreModule;
import com.brimevel.screenstash.core.network.NetworkApi;
import com.brimevel.screenstash.utils.FormValidator;
import com.brimevel.screenstash.receivers.PlayStoreReferralReceiver;
import com.brimevel.screenstash.receivers.PlayStoreReferralReceiver_MembersInjector;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.about.AboutActivity;
import com.brimevel.screenstash.ui.about.AboutActivity_MembersInjector;
import com.brimevel.screenstash.ui.calendar.CalendarActivity;
import com.brimevel.screenstash.ui.calendar.CalendarActivity_MembersInjector;
import com.brimevel.screenstash.ui.customizing.CustomizeActivity;
import com.brimevel.screenstash.ui.customizing.CustomizeActivity_MembersInjector;
import com.brimevel.screenstash.ui.customizing.customize_lockscreen.CustomizeLockScreenFragment;
import com.brimevel.screenstash.ui.customizing.customize_lockscreen.CustomizeLockScreenFragment_MembersInjector;
import com.brimevel.screenstash.ui.email_login.EmailLoginActivity;
import com.brimevel.screenstash.ui.email_login.EmailLoginActivity_MembersInjector;
import com.brimevel.screenstash.ui.finish_sign_up.EmailSignUpActivity;
import com.brimevel.screenstash.ui.finish_sign_up.EmailSignUpActivity_MembersInjector;
import com.brimevel.screenstash.ui.finish_sign_up.FacebookFinishSignUpActivity;
import com.brimevel.screenstash.ui.finish_sign_up.FacebookFinishSignUpActivity_MembersInjector;
import com.brimevel.screenstash.ui.home.HomeActivity;
import com.brimevel.screenstash.ui.home.HomeActivity_MembersInjector;
import com.brimevel.screenstash.ui.home.account.AccountFragment;
import com.brimevel.screenstash.ui.home.account.AccountFragment_MembersInjector;
import com.brimevel.screenstash.ui.home.customize.HomeCustomizeLockScreenFragment;
import com.brimevel.screenstash.ui.home.customize.HomeCustomizeLockScreenFragment_MembersInjector;
import com.brimevel.screenstash.ui.home.redeem.BaseRedeemOptionsFragment;
import com.brimevel.screenstash.ui.home.redeem.BaseRedeemOptionsFragment_MembersInjector;
import com.brimevel.screenstash.ui.lockscreen.CustomLockerActivity;
import com.brimevel.screenstash.ui.lockscreen.CustomLockerActivity_MembersInjector;
import com.brimevel.screenstash.ui.login.LoginActivity;
import com.brimevel.screenstash.ui.login.LoginActivity_MembersInjector;
import com.brimevel.screenstash.ui.motion_tutorial.MotionTutorialActivity;
import com.brimevel.screenstash.ui.motion_tutorial.MotionTutorialActivity_MembersInjector;
import com.brimevel.screenstash.ui.offers.OffersActivity;
import com.brimevel.screenstash.ui.offers.OffersActivity_MembersInjector;
import com.brimevel.screenstash.ui.redeem.RedeemActivity;
import com.brimevel.screenstash.ui.redeem.RedeemActivity_MembersInjector;
import com.brimevel.screenstash.ui.settings.SettingsActivity;
import com.brimevel.screenstash.ui.settings.SettingsActivity_MembersInjector;
import com.brimevel.screenstash.ui.settings.advanced_settings.AdvancedSettingsFragment;
import com.brimevel.screenstash.ui.settings.advanced_settings.AdvancedSettingsFragment_MembersInjector;
import com.brimevel.screenstash.ui.social.SocialActivity;
import com.brimevel.screenstash.ui.social.SocialActivity_MembersInjector;
import com.brimevel.screenstash.ui.themes.ThemesActivity;
import com.brimevel.screenstash.ui.themes.ThemesActivity_MembersInjector;
import com.brimevel.screenstash.ui.tutorial.TutorialActivity;
import com.brimevel.screenstash.ui.tutorial.TutorialActivity_MembersInjector;
import com.brimevel.screenstash.data.WeatherRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds all providers once in initialize and reuses them for every inject call.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized root of the graph, fed by the context module that the builder requires; preferences
   * and the form validator are built from it.
   */
  private Provider<Context> contextProvider;

  private Provider<UserPreferences> userPreferencesProvider;

  private Provider<FacebookLoginHelper> facebookLoginHelperProvider;

  /**
   * The HTTP chain runs client, Retrofit builder, Retrofit, then network API, each memoized, so
   * one client and one Retrofit back every API consumer.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<NetworkApi> networkApiProvider;

  private Provider<LockScreenManager> lockScreenManagerProvider;

  /**
   * Combines preferences, the network API and the lock-screen manager; many of the screen
   * injectors below take it.
   */
  private Provider<UserManager> userManagerProvider;

  /**
   * Members injectors are built once and reused; they hold the providers they need and fill a
   * target's fields on each call.
   */
  private MembersInjector<LoginActivity> loginMembersInjector;

  private Provider<FormValidator> formValidatorProvider;

  private MembersInjector<FacebookFinishSignUpActivity> finishFacebookMembersInjector;

  private MembersInjector<EmailSignUpActivity> emailSignUpMembersInjector;

  private MembersInjector<EmailLoginActivity> emailLoginMembersInjector;

  private MembersInjector<PlayStoreReferralReceiver> referralReceiverMembersInjector;

  private MembersInjector<AccountFragment> accountFragmentMembersInjector;

  private MembersInjector<BaseRedeemOptionsFragment> redeemOptionsMembersInjector;

  private MembersInjector<TutorialActivity> tutorialMembersInjector;

  private MembersInjector<HomeActivity> homeMembersInjector;

  private MembersInjector<SettingsActivity> settingsMembersInjector;

  private MembersInjector<RedeemActivity> redeemMembersInjector;

  private MembersInjector<CustomizeLockScreenFragment> customizeLockScreenMembersInjector;

  private MembersInjector<HomeCustomizeLockScreenFragment> homeCustomizeLockScreenMembersInjector;

  private MembersInjector<AdvancedSettingsFragment> advancedSettingsMembersInjector;

  private MembersInjector<CustomizeActivity> customizeMembersInjector;

  private MembersInjector<MotionTutorialActivity> motionTutorialMembersInjector;

  /**
   * Only the lock-screen activity injector uses this provider, which is why it is created right
   * before that injector.
   */
  private Provider<WeatherRepository> weatherRepositoryProvider;

  private MembersInjector<CustomLockerActivity> customLockerMembersInjector;

  private MembersInjector<AboutActivity> aboutMembersInjector;

  private MembersInjector<ThemesActivity> themesMembersInjector;

  private MembersInjector<SocialActivity> socialMembersInjector;

  private MembersInjector<OffersActivity> offersMembersInjector;

  private MembersInjector<CalendarActivity> calendarMembersInjector;

  /**
   * Private, so the only way in is Builder.build, which has already checked and defaulted every
   * module before initialize reads them; the assert runs only when JVM assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh builder; each component built from it owns its own set of memoized instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory captures the Provider object passed to it at create time, so a
   * provider must be assigned before any line that passes it on. Moving the networkApiProvider
   * assignment below userManagerProvider, for example, would hand a null to RepositoryFactory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck.provider wraps a factory so the first get creates the value and every later get,
    // from any thread, returns that same instance.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.contextModule));

    // Depends only on the context, and feeds the Facebook helper, lock-screen manager, user
    // manager, login injector and referral receiver injector.
    this.userPreferencesProvider =
        DoubleCheck.provider(DatabaseFactory.create(builder.databaseModule, contextProvider));

    this.facebookLoginHelperProvider =
        DoubleCheck.provider(LocalCacheFactory.create(builder.localCacheModule, userPreferencesProvider));

    // All four HTTP pieces read the same httpModule, which build always fills with a default
    // instance since the builder has no setter for it.
    this.okHttpClientProvider =
        DoubleCheck.provider(OkHttpClientFactory.create(builder.httpModule));

    this.retrofitBuilderProvider =
        DoubleCheck.provider(
            RetrofitBuilderFactory.create(builder.httpModule, okHttpClientProvider));

    this.retrofitProvider =
        DoubleCheck.provider(
            RetrofitFactory.create(builder.httpModule, retrofitBuilderProvider));

    this.networkApiProvider =
        DoubleCheck.provider(
            NetworkApiFactory.create(builder.networkModule, retrofitProvider));

    // Built from preferences; many screens and fragments take this provider, and memoizing means
    // they all see one lock-screen manager.
    this.lockScreenManagerProvider =
        DoubleCheck.provider(
            StoreFactory.create(builder.storeModule, userPreferencesProvider));

    // Shares the same preferences, network and lock-screen instances with every other consumer
    // because all three providers are memoized.
    this.userManagerProvider =
        DoubleCheck.provider(
            RepositoryFactory.create(
                builder.repositoryModule,
                userPreferencesProvider,
                networkApiProvider,
                lockScreenManagerProvider));

    // The navigator is passed as a bare factory, not memoized, so each injected object gets its
    // own new ScreenNavigator; the same holds for every injector below that takes
    // ScreenNavigatorFactory.createFactory().
    this.loginMembersInjector =
        LoginActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(),
            facebookLoginHelperProvider,
            userManagerProvider,
            userPreferencesProvider);

    // Assigned after the login injector, which does not need it, but before the sign-up, email
    // login and redeem injectors that do.
    this.formValidatorProvider =
        DoubleCheck.provider(PreferencesFactory.create(builder.preferencesModule, contextProvider));

    this.finishFacebookMembersInjector =
        FacebookFinishSignUpActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), userManagerProvider, formValidatorProvider);

    this.emailSignUpMembersInjector =
        EmailSignUpActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), userManagerProvider, formValidatorProvider);

    // The argument order here (validator before user manager) differs from the sign-up injectors
    // and must match the parameter order of this injector's create method.
    this.emailLoginMembersInjector =
        EmailLoginActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), formValidatorProvider, userManagerProvider);

    // Needs only preferences, so injecting the receiver pulls in just the preferences and context
    // instances; memoized providers create nothing until their first get.
    this.referralReceiverMembersInjector =
        PlayStoreReferralReceiver_MembersInjector.create(userPreferencesProvider);

    this.accountFragmentMembersInjector =
        AccountFragment_MembersInjector.create(userManagerProvider, lockScreenManagerProvider);

    this.redeemOptionsMembersInjector =
        BaseRedeemOptionsFragment_MembersInjector.create(userManagerProvider);

    this.tutorialMembersInjector =
        TutorialActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), lockScreenManagerProvider);

    this.homeMembersInjector =
        HomeActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(),
            userManagerProvider,
            lockScreenManagerProvider);

    this.settingsMembersInjector =
        SettingsActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(),
            userManagerProvider,
            lockScreenManagerProvider,
            facebookLoginHelperProvider);

    this.redeemMembersInjector =
        RedeemActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), userManagerProvider, formValidatorProvider);

    this.customizeLockScreenMembersInjector =
        CustomizeLockScreenFragment_MembersInjector.create(
            lockScreenManagerProvider, ScreenNavigatorFactory.createFactory());

    this.homeCustomizeLockScreenMembersInjector =
        HomeCustomizeLockScreenFragment_MembersInjector.create(
            lockScreenManagerProvider, ScreenNavigatorFactory.createFactory());

    this.advancedSettingsMembersInjector =
        AdvancedSettingsFragment_MembersInjector.create(lockScreenManagerProvider);

    this.customizeMembersInjector =
        CustomizeActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), lockScreenManagerProvider);

    this.motionTutorialMembersInjector =
        MotionTutorialActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), lockScreenManagerProvider);

    // Reuses the memoized network API, so the weather repository talks through the same Retrofit
    // and HTTP client as the user manager.
    this.weatherRepositoryProvider =
        DoubleCheck.provider(RemoteServiceFactory.create(builder.remoteServiceModule, networkApiProvider));

    this.customLockerMembersInjector =
        CustomLockerActivity_MembersInjector.create(
            weatherRepositoryProvider, lockScreenManagerProvider, ScreenNavigatorFactory.createFactory());

    this.aboutMembersInjector =
        AboutActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), userManagerProvider);

    this.themesMembersInjector =
        ThemesActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), lockScreenManagerProvider);

    this.socialMembersInjector =
        SocialActivity_MembersInjector.create(ScreenNavigatorFactory.createFactory());

    this.offersMembersInjector =
        OffersActivity_MembersInjector.create(
            ScreenNavigatorFactory.createFactory(), userManagerProvider);

    this.calendarMembersInjector =
        CalendarActivity_MembersInjector.create(ScreenNavigatorFactory.createFactory());
  }

  /**
   * Every inject method forwards its target to the injector built in initialize, so adding a
   * screen takes a field, a line in initialize and an override here.
   */
  @Override
  public void inject(LoginActivity loginActivity) {
    loginMembersInjector.injectMembers(loginActivity);
  }

  @Override
  public void inject(FacebookFinishSignUpActivity finishFacebookActivity) {
    finishFacebookMembersInjector.injectMembers(finishFacebookActivity);
  }

  @Override
  public void inject(EmailSignUpActivity emailSignUpActivity) {
    emailSignUpMembersInjector.injectMembers(emailSignUpActivity);
  }

  @Override
  public void inject(EmailLoginActivity emailLoginActivity) {
    emailLoginMembersInjector.injectMembers(emailLoginActivity);
  }

  @Override
  public void inject(PlayStoreReferralReceiver playStoreReferralReceiver) {
    referralReceiverMembersInjector.injectMembers(playStoreReferralReceiver);
  }

  @Override
  public void inject(AccountFragment accountFragment) {
    accountFragmentMembersInjector.injectMembers(accountFragment);
  }

  @Override
  public void inject(BaseRedeemOptionsFragment redeemOptionsFragment) {
    redeemOptionsMembersInjector.injectMembers(redeemOptionsFragment);
  }

  @Override
  public void inject(TutorialActivity tutorialActivity) {
    tutorialMembersInjector.injectMembers(tutorialActivity);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    homeMembersInjector.injectMembers(homeActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsMembersInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(RedeemActivity redeemActivity) {
    redeemMembersInjector.injectMembers(redeemActivity);
  }

  @Override
  public void inject(CustomizeLockScreenFragment customizeLockScreenFragment) {
    customizeLockScreenMembersInjector.injectMembers(customizeLockScreenFragment);
  }

  @Override
  public void inject(HomeCustomizeLockScreenFragment homeCustomizeLockScreenFragment) {
    homeCustomizeLockScreenMembersInjector.injectMembers(homeCustomizeLockScreenFragment);
  }

  @Override
  public void inject(AdvancedSettingsFragment advancedSettingsFragment) {
    advancedSettingsMembersInjector.injectMembers(advancedSettingsFragment);
  }

  @Override
  public void inject(CustomizeActivity customizeActivity) {
    customizeMembersInjector.injectMembers(customizeActivity);
  }

  @Override
  public void inject(MotionTutorialActivity motionTutorialActivity) {
    motionTutorialMembersInjector.injectMembers(motionTutorialActivity);
  }

  @Override
  public void inject(CustomLockerActivity customLockerActivity) {
    customLockerMembersInjector.injectMembers(customLockerActivity);
  }

  @Override
  public void inject(AboutActivity aboutActivity) {
    aboutMembersInjector.injectMembers(aboutActivity);
  }

  @Override
  public void inject(ThemesActivity themesActivity) {
    themesMembersInjector.injectMembers(themesActivity);
  }

  @Override
  public void inject(SocialActivity socialActivity) {
    socialMembersInjector.injectMembers(socialActivity);
  }

  @Override
  public void inject(OffersActivity offersActivity) {
    offersMembersInjector.injectMembers(offersActivity);
  }

  @Override
  public void inject(CalendarActivity calendarActivity) {
    calendarMembersInjector.injectMembers(calendarActivity);
  }

  /**
   * Collects the modules for one component; only the context module can be supplied from outside,
   * and build fills the rest with default instances.
   */
  public static final class Builder {
    private ContextModule contextModule;
    private DatabaseModule databaseModule;
    private LocalCacheModule localCacheModule;
    private HttpModule httpModule;
    private NetworkModule networkModule;
    private StoreModule storeModule;
    private RepositoryModule repositoryModule;
    private PreferencesModule preferencesModule;
    private RemoteServiceModule remoteServiceModule;

    private Builder() {}

    /**
     * Throws IllegalStateException naming ContextModule when contextModule was never set, because
     * the root context provider reads it; every other null module is replaced with a new default,
     * so initialize never sees a null module. Calling build twice gives two independent graphs.
     */
    public AppComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (localCacheModule == null) {
        this.localCacheModule = new LocalCacheModule();
      }
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      if (remoteServiceModule == null) {
        this.remoteServiceModule = new RemoteServiceModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at this call through Preconditions.checkNotNull instead of failing later in
     * build, and returns the builder for chaining.
     */
    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }
}
