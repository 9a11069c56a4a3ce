/*
 * Supplies LockScreenManager: each get() pulls a UserPreferences from the database provider,
 * passes it to StoreModule.provideStore and throws NullPointerException when the module returns
 * null. The factory stores no result, so every call goes through the provider and module again.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.session.LockScreenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StoreFactory implements Factory<LockScreenManager> {
  private static final boolean assertionsOff;

  private final StoreModule module;

  private final Provider<UserPreferences> databaseProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * A null module or provider is accepted here and only fails on the first get().
   */
  public StoreFactory(final StoreModule module, final Provider<UserPreferences> databaseProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && databaseProvider == null) {
      throw new AssertionError();
    }
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LockScreenManager get() {
    return provideStore();
  }

  public LockScreenManager provideStore() {
    // The database provider is asked before the module runs; an exception there propagates out of
    // get().
    return Preconditions.checkNotNull(
      module.provideStore(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LockScreenManager> create(final StoreModule module, final Provider<UserPreferences> databaseProvider) {
    return new StoreFactory(module, databaseProvider);
  }

}
