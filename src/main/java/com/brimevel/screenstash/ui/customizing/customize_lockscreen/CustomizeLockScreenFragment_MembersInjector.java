/*
 * Sets the two base-fragment fields of a CustomizeLockScreenFragment from stored providers,
 * handing each assignment to the base fragment's injector. This fragment adds no injected fields
 * of its own, so nothing else is set here.
 */
package com.brimevel.screenstash.ui.customizing.customize_lockscreen;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.fragment.BaseCustomizeLockScreenFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the base fragment's two fields. The providers are passed on by position, so their order
 * matters.
 */
public final class CustomizeLockScreenFragment_MembersInjector implements MembersInjector<CustomizeLockScreenFragment> {
  private final Provider<LockScreenManager> lockScreenSettingsProvider;
  private final Provider<ScreenNavigator> screenNavigatorProvider;

  public CustomizeLockScreenFragment_MembersInjector(
      Provider<LockScreenManager> lockScreenSettingsProvider,
      Provider<ScreenNavigator> screenNavigatorProvider) {
    // The asserts check only when assertions are enabled; without them a null provider is kept and
    // fails on the first injection.
    assert lockScreenSettingsProvider != null;
    this.lockScreenSettingsProvider = lockScreenSettingsProvider;
    assert screenNavigatorProvider != null;
    this.screenNavigatorProvider = screenNavigatorProvider;
  }

  public static MembersInjector<CustomizeLockScreenFragment> create(
      Provider<LockScreenManager> lockScreenSettingsProvider,
      Provider<ScreenNavigator> screenNavigatorProvider) {
    return new CustomizeLockScreenFragment_MembersInjector(lockScreenSettingsProvider, screenNavigatorProvider);
  }

  @Override
  public void injectMembers(CustomizeLockScreenFragment instance) {
    // A null instance is rejected before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Lock screen settings are set before the navigator; each helper receives the provider itself,
    // not a value already obtained from it.
    BaseCustomizeLockScreenFragment_MembersInjector.injectLockScreenSettings(instance, lockScreenSettingsProvider);
    BaseCustomizeLockScreenFragment_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
  }
}
