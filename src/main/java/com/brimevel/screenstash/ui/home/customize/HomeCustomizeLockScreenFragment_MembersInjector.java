package com.brimevel.screenstash.ui.home.customize;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.fragment.BaseCustomizeLockScreenFragment_MembersInjector;

public final class HomeCustomizeLockScreenFragment_MembersInjector
    implements MembersInjector<HomeCustomizeLockScreenFragment> {
  private final Provider<LockScreenManager> analyticsProvider;
  private final Provider<ScreenNavigator> themeRepositoryProvider;
  
  public HomeCustomizeLockScreenFragment_MembersInjector(Provider<LockScreenManager> analyticsProvider, Provider<ScreenNavigator> themeRepositoryProvider) {  
    // The asserts only run when assertions are enabled, so null providers normally get through
    // here and fail later when injecting.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert themeRepositoryProvider != null;
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public void injectMembers(HomeCustomizeLockScreenFragment instance) {  
    // Fails fast on a null target instead of failing partway through the injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider field names do not match what they supply: analyticsProvider fills
    // lockScreenSettings and themeRepositoryProvider fills screenNavigator.
    BaseCustomizeLockScreenFragment_MembersInjector.injectLockScreenSettings(instance, analyticsProvider);
    BaseCustomizeLockScreenFragment_MembersInjector.injectScreenNavigator(instance, themeRepositoryProvider);
  }

  public static MembersInjector<HomeCustomizeLockScreenFragment> create(Provider<LockScreenManager> analyticsProvider, Provider<ScreenNavigator> themeRepositoryProvider) {  
      return new HomeCustomizeLockScreenFragment_MembersInjector(analyticsProvider, themeRepositoryProvider);
  }
}
