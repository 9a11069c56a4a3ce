/*
 * Builds UserPreferences for the graph: each get() pulls a Context from the given provider, passes
 * it to DatabaseModule.provideDatabase and rejects a null result. Whether the Context is reused
 * across calls depends on the provider supplied, not on this class.
 */
package com.brimevel.screenstash.core.di;

import android.content.Context;

import com.brimevel.screenstash.auth.UserPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseFactory implements Factory<UserPreferences> {
  private static final boolean assertionsOff;

  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * Neither argument is checked here, so a null one fails only on the first get().
   */
  public DatabaseFactory(final DatabaseModule module, final Provider<Context> contextProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && contextProvider == null) {
      throw new AssertionError();
    }
    this.contextProvider = contextProvider;
  }

  @Override
  public UserPreferences get() {
    return provideDatabase();
  }

  public UserPreferences provideDatabase() {
    // The Context is fetched before the module runs, so an exception from that provider propagates
    // out of get().
    return Preconditions.checkNotNull(
      module.provideDatabase(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserPreferences> create(final DatabaseModule module, final Provider<Context> contextProvider) {
    return new DatabaseFactory(module, contextProvider);
  }

}
