/*
 * Supplies a Context to the object graph by asking ContextModule for it on every get() call and
 * rejecting a null result.
 */
package com.brimevel.screenstash.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private static final boolean assertionsOff;

  private final ContextModule module;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * A null module is stored as is and only fails later, when get() first dereferences it.
   */
  public ContextFactory(final ContextModule module) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  /**
   * Throws NullPointerException with the message below if the module hands back null.
   */
  public Context provideContext() {
    return Preconditions.checkNotNull(
      module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(final ContextModule module) {
    return new ContextFactory(module);
  }

}
