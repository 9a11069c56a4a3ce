/*
 * Dagger members injector for ThemesActivity. It holds one provider for each dependency and, when
 * injectMembers runs, sets the base activity's screen navigator first and then the
 * lockScreenManager field, calling get() on each provider at injection time.
 */
package com.brimevel.screenstash.ui.themes;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields from the given providers, in the order DaggerAppComponent passes them.
 */
public final class ThemesActivity_MembersInjector implements MembersInjector<ThemesActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  private final Provider<LockScreenManager> lockScreenManagerProvider;

  public ThemesActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<LockScreenManager> lockScreenManagerProvider) {
    this.screenNavigatorProvider = screenNavigatorProvider;
    this.lockScreenManagerProvider = lockScreenManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor; the arguments come in the order
   * navigator, then lock-screen manager.
   */
  public static MembersInjector<ThemesActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<LockScreenManager> lockScreenManagerProvider) {
    return new ThemesActivity_MembersInjector(screenNavigatorProvider, lockScreenManagerProvider);
  }

  @Override
  public void injectMembers(ThemesActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited navigator field is filled through the base class's injector before this
    // class's own field.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    instance.lockScreenManager = lockScreenManagerProvider.get();
  }
}
