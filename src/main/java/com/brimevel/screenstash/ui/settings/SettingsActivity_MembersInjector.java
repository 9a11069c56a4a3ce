/*
 * Fills a SettingsActivity's injected fields from four providers held since construction. create
 * and the constructor take them in one order, which has to match the order of their parameters.
 * injectMembers throws on a null activity, sets the base class's screen navigator through the base
 * injector, and then reads the user manager, lock screen manager and Facebook login helper from
 * their providers into the matching fields.
 */
package com.brimevel.screenstash.ui.settings;

import com.brimevel.screenstash.auth.FacebookLoginHelper;
import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields from the given providers, in the order DaggerAppComponent passes them.
 */
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<LockScreenManager> lockScreenManagerProvider;
  private final Provider<FacebookLoginHelper> facebookLoginHelperProvider;

  public SettingsActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> userManagerProvider, Provider<LockScreenManager> lockScreenManagerProvider, Provider<FacebookLoginHelper> facebookLoginHelperProvider) {
    this.screenNavigatorProvider = screenNavigatorProvider;
    this.userManagerProvider = userManagerProvider;
    this.lockScreenManagerProvider = lockScreenManagerProvider;
    this.facebookLoginHelperProvider = facebookLoginHelperProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> userManagerProvider, Provider<LockScreenManager> lockScreenManagerProvider, Provider<FacebookLoginHelper> facebookLoginHelperProvider) {
    return new SettingsActivity_MembersInjector(screenNavigatorProvider, userManagerProvider, lockScreenManagerProvider, facebookLoginHelperProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class field is set first, through the injector shared by every activity, before
    // this class's own three fields.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    instance.userManager = userManagerProvider.get();
    instance.lockScreenManager = lockScreenManagerProvider.get();
    instance.facebookLoginHelper = facebookLoginHelperProvider.get();
  }
}
