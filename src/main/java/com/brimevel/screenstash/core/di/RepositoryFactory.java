/*
 * Assembles UserManager from three upstream providers: UserPreferences, NetworkApi and
 * LockScreenManager. Each get() asks every provider once, in that order, passes the three results
 * to RepositoryModule.provideRepository and throws NullPointerException if the module returns
 * null. No result is stored, so a second get() repeats all three provider calls and the module
 * call.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.core.network.NetworkApi;
import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<UserManager> {
  private static final boolean assertionsOff;

  private final RepositoryModule module;

  private final Provider<UserPreferences> databaseProvider;

  private final Provider<NetworkApi> apiProvider;

  private final Provider<LockScreenManager> storeProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * None of the four arguments is checked here; a null one fails only on the first get().
   */
  public RepositoryFactory(
    final RepositoryModule module, final Provider<UserPreferences> databaseProvider,
    final Provider<NetworkApi> apiProvider, final Provider<LockScreenManager> storeProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && databaseProvider == null) {
      throw new AssertionError();
    }
    this.databaseProvider = databaseProvider;
    if (!assertionsOff && apiProvider == null) {
      throw new AssertionError();
    }
    this.apiProvider = apiProvider;
    if (!assertionsOff && storeProvider == null) {
      throw new AssertionError();
    }
    this.storeProvider = storeProvider;
  }

  @Override
  public UserManager get() {
    return provideRepository();
  }

  public UserManager provideRepository() {
    // Java evaluates these arguments left to right, so a failure in the database provider stops
    // the API and store providers from being called.
    return Preconditions.checkNotNull(
      module.provideRepository(databaseProvider.get(), apiProvider.get(), storeProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserManager> create(
    final RepositoryModule module, final Provider<UserPreferences> databaseProvider,
    final Provider<NetworkApi> apiProvider, final Provider<LockScreenManager> storeProvider) {
    return new RepositoryFactory(module, databaseProvider, apiProvider, storeProvider);
  }

}
