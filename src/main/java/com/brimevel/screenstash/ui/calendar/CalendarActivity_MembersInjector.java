/*
 * Fills the injected members of the calendar screen. The only thing it sets is the screen
 * navigator, which it hands to the base activity's injector together with its stored provider.
 * create is a factory that wraps the given provider, and injectMembers rejects a null activity
 * with a NullPointerException.
 */
package com.brimevel.screenstash.ui.calendar;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarActivity_MembersInjector implements MembersInjector<CalendarActivity> {

  private final Provider<ScreenNavigator> screenNavigatorProvider;

  public CalendarActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider) {
    // Java assertions run only when enabled, so without them a null provider is stored and fails
    // later.
    assert screenNavigatorProvider != null;
    this.screenNavigatorProvider = screenNavigatorProvider;
  }

  public static MembersInjector<CalendarActivity> create(Provider<ScreenNavigator> screenNavigatorProvider) {
    return new CalendarActivity_MembersInjector(screenNavigatorProvider);
  }

  @Override
  public void injectMembers(CalendarActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injection is handed to the base activity injector, which sets screenNavigator using the
    // ScreenNavigator provider.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
  }
}
