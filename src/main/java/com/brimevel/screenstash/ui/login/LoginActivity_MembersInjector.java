/*
 * Fills a LoginActivity's injected fields from four providers held since construction. create and
 * the constructor take the providers in the same order, and injectMembers rejects a null activity,
 * sets the base class's screen navigator through the base injector, then pulls one value from each
 * remaining provider into its field. Whether each get returns a shared or a new object depends on
 * how the provider is set up.
 */
package com.brimevel.screenstash.ui.login;

import com.brimevel.screenstash.auth.FacebookLoginHelper;
import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields from the given providers, in the order DaggerAppComponent passes them.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  /**
   * Read only by the base class injector; the other three fill this activity's own fields.
   */
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  private final Provider<FacebookLoginHelper> facebookLoginHelperProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<UserPreferences> userPreferencesProvider;

  public LoginActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<FacebookLoginHelper> facebookLoginHelperProvider, Provider<UserManager> userManagerProvider, Provider<UserPreferences> userPreferencesProvider) {
    this.screenNavigatorProvider = screenNavigatorProvider;
    this.facebookLoginHelperProvider = facebookLoginHelperProvider;
    this.userManagerProvider = userManagerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<FacebookLoginHelper> facebookLoginHelperProvider, Provider<UserManager> userManagerProvider, Provider<UserPreferences> userPreferencesProvider) {
    return new LoginActivity_MembersInjector(screenNavigatorProvider, facebookLoginHelperProvider, userManagerProvider, userPreferencesProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Goes through the base injector so the field declared in the base class is set the same way
    // for every activity, before this class's own fields.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    instance.facebookLoginHelper = facebookLoginHelperProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.userPreferences = userPreferencesProvider.get();
  }
}
