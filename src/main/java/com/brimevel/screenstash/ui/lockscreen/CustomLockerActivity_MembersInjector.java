/*
 * Dagger members injector for CustomLockerActivity that sets its weatherRepository, settings and
 * navigator fields, each from its own provider.
 */
package com.brimevel.screenstash.ui.lockscreen;

import com.brimevel.screenstash.data.WeatherRepository;
import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields from the given providers, in the order DaggerAppComponent passes them.
 */
public final class CustomLockerActivity_MembersInjector implements MembersInjector<CustomLockerActivity> {
  private final Provider<WeatherRepository> weatherRepositoryProvider;
  private final Provider<LockScreenManager> settingsProvider;
  private final Provider<ScreenNavigator> navigatorProvider;

  /**
   * The injector keeps the providers rather than their values, so every injectMembers call asks
   * each provider again.
   */
  public CustomLockerActivity_MembersInjector(Provider<WeatherRepository> weatherRepositoryProvider, Provider<LockScreenManager> settingsProvider, Provider<ScreenNavigator> navigatorProvider) {
    this.weatherRepositoryProvider = weatherRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * create only wraps the constructor and returns a new injector on every call.
   */
  public static MembersInjector<CustomLockerActivity> create(Provider<WeatherRepository> weatherRepositoryProvider, Provider<LockScreenManager> settingsProvider, Provider<ScreenNavigator> navigatorProvider) {
    return new CustomLockerActivity_MembersInjector(weatherRepositoryProvider, settingsProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(CustomLockerActivity instance) {
    // A null activity fails with a message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.weatherRepository = weatherRepositoryProvider.get();
    instance.settings = settingsProvider.get();
    // navigator is set directly on the activity, unlike screenNavigator, which the other screens'
    // injectors set through BaseActivity_MembersInjector.
    instance.navigator = navigatorProvider.get();
  }
}
