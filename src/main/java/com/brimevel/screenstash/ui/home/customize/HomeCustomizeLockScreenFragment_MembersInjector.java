/*
 * Fills a HomeCustomizeLockScreenFragment's injected fields from two providers, one for the
 * lock-screen settings and one for navigation. The providers are fixed once, through the
 * constructor or create. Each injectMembers call passes them to the base fragment's injector
 * helpers for the lockScreenSettings and screenNavigator fields.
 */
package com.brimevel.screenstash.ui.home.customize;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.fragment.BaseCustomizeLockScreenFragment_MembersInjector;

public final class HomeCustomizeLockScreenFragment_MembersInjector
    implements MembersInjector<HomeCustomizeLockScreenFragment> {
  private final Provider<LockScreenManager> lockScreenSettingsProvider;
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  
  public HomeCustomizeLockScreenFragment_MembersInjector(Provider<LockScreenManager> lockScreenSettingsProvider, Provider<ScreenNavigator> screenNavigatorProvider) {  
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored as given.
    assert lockScreenSettingsProvider != null;
    this.lockScreenSettingsProvider = lockScreenSettingsProvider;
    assert screenNavigatorProvider != null;
    this.screenNavigatorProvider = screenNavigatorProvider;
  }

  @Override
  public void injectMembers(HomeCustomizeLockScreenFragment instance) {  
    // A null target is rejected up front with a message that names the cause, before either
    // provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fragment declares no injected fields of its own, so only the two inherited ones are set
    // here.
    BaseCustomizeLockScreenFragment_MembersInjector.injectLockScreenSettings(instance, lockScreenSettingsProvider);
    BaseCustomizeLockScreenFragment_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
  }

  public static MembersInjector<HomeCustomizeLockScreenFragment> create(Provider<LockScreenManager> lockScreenSettingsProvider, Provider<ScreenNavigator> screenNavigatorProvider) {  
      return new HomeCustomizeLockScreenFragment_MembersInjector(lockScreenSettingsProvider, screenNavigatorProvider);
  }
}
