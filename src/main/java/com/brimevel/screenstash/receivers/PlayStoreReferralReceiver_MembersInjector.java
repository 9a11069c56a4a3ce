/*
 * Dagger members injector that sets the receiver's userPreferences field from a provider; the
 * receiver asks the app component to inject it at the start of onReceive.
 */
package com.brimevel.screenstash.receivers;

import com.brimevel.screenstash.auth.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields from the given providers, in the order DaggerAppComponent passes them.
 */
public final class PlayStoreReferralReceiver_MembersInjector implements MembersInjector<PlayStoreReferralReceiver> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public PlayStoreReferralReceiver_MembersInjector(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<PlayStoreReferralReceiver> create(Provider<UserPreferences> userPreferencesProvider) {
    return new PlayStoreReferralReceiver_MembersInjector(userPreferencesProvider);
  }

  @Override
  public void injectMembers(PlayStoreReferralReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called again on every injection, so whether each receiver gets the same
    // UserPreferences depends on how the provider is scoped.
    instance.userPreferences = userPreferencesProvider.get();
  }
}
