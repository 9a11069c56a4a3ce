/*
 * Dagger members injector for AboutActivity: the inherited screenNavigator field is set through
 * BaseActivity_MembersInjector, then userManager is set directly, each from its own provider.
 */
package com.brimevel.screenstash.ui.about;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields from the given providers, in the order DaggerAppComponent passes them.
 */
public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  private final Provider<UserManager> userManagerProvider;

  public AboutActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> userManagerProvider) {
    this.screenNavigatorProvider = screenNavigatorProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * create only wraps the constructor, so each call builds a new injector that holds the same
   * providers.
   */
  public static MembersInjector<AboutActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> userManagerProvider) {
    return new AboutActivity_MembersInjector(screenNavigatorProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(AboutActivity instance) {
    // A null activity is refused before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class field is set first, then the subclass field, following the class hierarchy
    // from the root down.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    instance.userManager = userManagerProvider.get();
  }
}
