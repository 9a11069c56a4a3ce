/*
 * Fills the fragment's preferences field from the provider given at construction, calling the
 * provider once per injectMembers call. A null fragment is rejected with NullPointerException
 * before any field is set.
 */
package com.brimevel.screenstash.ui.settings.advanced_settings;

import com.brimevel.screenstash.session.LockScreenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdvancedSettingsFragment_MembersInjector
        implements MembersInjector<AdvancedSettingsFragment> {
    private final Provider<LockScreenManager> preferencesProvider;

    public AdvancedSettingsFragment_MembersInjector(Provider<LockScreenManager> preferencesProvider) {
        // This null check runs only when Java assertions are enabled.
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<AdvancedSettingsFragment> create(Provider<LockScreenManager> preferencesProvider) {
        return new AdvancedSettingsFragment_MembersInjector(preferencesProvider);
    }

    @Override
    public void injectMembers(AdvancedSettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.preferences = preferencesProvider.get();
    }

}
