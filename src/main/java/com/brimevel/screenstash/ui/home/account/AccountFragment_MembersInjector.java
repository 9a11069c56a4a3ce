/*
 * Assigns AccountFragment's user manager and lock-screen settings from two providers, asking each
 * provider for a value on every injectMembers call. Unlike the home activity's injector, it sets
 * no screen navigator.
 */
package com.brimevel.screenstash.ui.home.account;

import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private final Provider<UserManager> userServiceProvider;
  private final Provider<LockScreenManager> appPreferencesProvider;

  public AccountFragment_MembersInjector(
      Provider<UserManager> userServiceProvider,
      Provider<LockScreenManager> appPreferencesProvider) {
    // Assertions are checked only when enabled at runtime, so without them a null provider is not
    // caught here.
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert appPreferencesProvider != null;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static MembersInjector<AccountFragment> create(
      Provider<UserManager> userServiceProvider,
      Provider<LockScreenManager> appPreferencesProvider) {
    return new AccountFragment_MembersInjector(userServiceProvider, appPreferencesProvider);
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    // A null fragment throws before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
    instance.appPreferences = appPreferencesProvider.get();
  }
}
