/*
 * Produces a FacebookLoginHelper for the graph: each get() takes a UserPreferences from the
 * database provider and hands it to LocalCacheModule.provideLocalCache, then throws
 * NullPointerException if the module returned null. The factory itself keeps no instance between
 * calls.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.auth.FacebookLoginHelper;
import com.brimevel.screenstash.auth.UserPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalCacheFactory implements Factory<FacebookLoginHelper> {
  private static final boolean assertionsOff;

  private final LocalCacheModule module;

  private final Provider<UserPreferences> databaseProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * Arguments are stored without checks; a null module or provider surfaces as a
   * NullPointerException on the first get().
   */
  public LocalCacheFactory(final LocalCacheModule module, final Provider<UserPreferences> databaseProvider) {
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
  public FacebookLoginHelper get() {
    return provideLocalCache();
  }

  public FacebookLoginHelper provideLocalCache() {
    // The UserPreferences is obtained before the module method runs, so an error from that
    // provider stops the call here.
    return Preconditions.checkNotNull(
      module.provideLocalCache(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FacebookLoginHelper> create(final LocalCacheModule module, final Provider<UserPreferences> databaseProvider) {
    return new LocalCacheFactory(module, databaseProvider);
  }

}
