/*
 * Produces FormValidator for the graph: each get() fetches a Context from the context provider,
 * passes it to PreferencesModule.providePreferencesStore and rejects a null result with
 * NullPointerException. Nothing is cached here, so each get() asks the provider and the module
 * again.
 */
package com.brimevel.screenstash.core.di;

import android.content.Context;

import com.brimevel.screenstash.utils.FormValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesFactory implements Factory<FormValidator> {
  private static final boolean assertionsOff;

  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * Both arguments are stored unchecked; a null one only fails when get() first uses it.
   */
  public PreferencesFactory(
    final PreferencesModule module, final Provider<Context> contextProvider) {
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
  public FormValidator get() {
    return providePreferencesStore();
  }

  public FormValidator providePreferencesStore() {
    return Preconditions.checkNotNull(
      module.providePreferencesStore(contextProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FormValidator> create(
    final PreferencesModule module, final Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

}
