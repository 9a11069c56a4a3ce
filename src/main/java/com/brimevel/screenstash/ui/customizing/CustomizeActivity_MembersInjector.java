/*
 * Fills the activity's two injected fields from providers held since construction. The navigator
 * is set through the base activity's injector first, then the lock screen manager is assigned
 * directly.
 */
package com.brimevel.screenstash.ui.customizing;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomizeActivity_MembersInjector implements MembersInjector<CustomizeActivity> {
  private final Provider<ScreenNavigator> navigatorProvider;
  private final Provider<LockScreenManager> lockScreenManagerProvider;

  public CustomizeActivity_MembersInjector(
      Provider<ScreenNavigator> navigatorProvider,
      Provider<LockScreenManager> lockScreenManagerProvider) {
    // These asserts only check when Java assertions are enabled; otherwise a null provider is
    // stored and fails later, inside injectMembers.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert lockScreenManagerProvider != null;
    this.lockScreenManagerProvider = lockScreenManagerProvider;
  }

  public static MembersInjector<CustomizeActivity> create(
      Provider<ScreenNavigator> navigatorProvider,
      Provider<LockScreenManager> lockScreenManagerProvider) {
    return new CustomizeActivity_MembersInjector(navigatorProvider, lockScreenManagerProvider);
  }

  @Override
  public void injectMembers(CustomizeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectScreenNavigator(instance, navigatorProvider);
    // get() is called again on every injection, so what the field receives depends on the
    // provider's scope.
    instance.lockScreenManager = lockScreenManagerProvider.get();
  }
}
