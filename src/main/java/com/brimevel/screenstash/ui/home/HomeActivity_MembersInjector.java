/*
 * Fills a HomeActivity's injected fields from three providers. The screen navigator is set through
 * the base activity's injector, and the user manager and lock-screen settings are assigned
 * straight to the activity's fields. The constructor and create only store the providers, and each
 * injectMembers call asks every provider for a value at that moment.
 */
package com.brimevel.screenstash.ui.home;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<ScreenNavigator> navigationProvider;
  private final Provider<UserManager> userServiceProvider;
  private final Provider<LockScreenManager> appPreferencesProvider;

  public HomeActivity_MembersInjector(
      Provider<ScreenNavigator> navigationProvider,
      Provider<UserManager> userServiceProvider,
      Provider<LockScreenManager> appPreferencesProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and only fails when injectMembers calls get on it.
    assert navigationProvider != null;
    this.navigationProvider = navigationProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<ScreenNavigator> navigationProvider,
      Provider<UserManager> userServiceProvider,
      Provider<LockScreenManager> appPreferencesProvider) {
    return new HomeActivity_MembersInjector(navigationProvider, userServiceProvider, appPreferencesProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // A null activity is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectScreenNavigator(instance, navigationProvider);
    instance.userService = userServiceProvider.get();
    instance.appPreferences = appPreferencesProvider.get();
  }
}
