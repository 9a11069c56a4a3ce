/*
 * Supplies OkHttpClient by calling HttpModule.provideOkHttpClient on every get() and throwing
 * NullPointerException if it returns null; no client is kept between calls.
 */
package com.brimevel.screenstash.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private static final boolean assertionsOff;

  private final HttpModule module;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * A null module is accepted here and fails only when get() first calls into it.
   */
  public OkHttpClientFactory(final HttpModule module) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNull(
      module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(final HttpModule module) {
    return new OkHttpClientFactory(module);
  }

}
