/*
 * Static helpers that set the fragment's two injected fields, each from a new get() on its
 * provider; the class implements no MembersInjector, so these two static calls are its only use.
 */
package com.brimevel.screenstash.ui.base.fragment;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;

import javax.inject.Provider;

/**
 * Injects the base fragment's two fields; each subclass's injector calls these.
 */
public final class BaseCustomizeLockScreenFragment_MembersInjector {

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private BaseCustomizeLockScreenFragment_MembersInjector() {
  }

  public static void injectLockScreenSettings(BaseCustomizeLockScreenFragment instance, Provider<LockScreenManager> lockScreenSettingsProvider) {
    instance.lockScreenSettings = lockScreenSettingsProvider.get();
  }

  public static void injectScreenNavigator(BaseCustomizeLockScreenFragment instance, Provider<ScreenNavigator> screenNavigatorProvider) {
    instance.screenNavigator = screenNavigatorProvider.get();
  }
}
