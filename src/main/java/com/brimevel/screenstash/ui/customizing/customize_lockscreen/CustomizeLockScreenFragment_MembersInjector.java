package com.brimevel.screenstash.ui.customizing.customize_lockscreen;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.fragment.BaseCustomizeLockScreenFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the base fragment's two fields. The provider names do not match their types; they are
 * passed on by position, so their order matters.
 */
public final class CustomizeLockScreenFragment_MembersInjector implements MembersInjector<CustomizeLockScreenFragment> {
  private final Provider<LockScreenManager> analyticsProvider;
  private final Provider<ScreenNavigator> preferencesProvider;

  public CustomizeLockScreenFragment_MembersInjector(
      Provider<LockScreenManager> analyticsProvider,
      Provider<ScreenNavigator> preferencesProvider) {
    // These are only checked when assertions are enabled.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<CustomizeLockScreenFragment> create(
      Provider<LockScreenManager> analyticsProvider,
      Provider<ScreenNavigator> preferencesProvider) {
    return new CustomizeLockScreenFragment_MembersInjector(analyticsProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(CustomizeLockScreenFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injection is left fully to the base injector, since this fragment declares no injected
    // fields of its own.
    BaseCustomizeLockScreenFragment_MembersInjector.injectLockScreenSettings(instance, analyticsProvider);
    BaseCustomizeLockScreenFragment_MembersInjector.injectScreenNavigator(instance, preferencesProvider);
  }
}
