package com.brimevel.screenstash.ui.social;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * SocialActivity declares no injected fields of its own; only the base activity's helper is
 * injected.
 */
public final class SocialActivity_MembersInjector implements MembersInjector<SocialActivity> {
    private final Provider<ScreenNavigator> helperProvider;

    public SocialActivity_MembersInjector(Provider<ScreenNavigator> helperProvider) {
        // This check runs only when assertions are enabled.
        assert helperProvider != null;
        this.helperProvider = helperProvider;
    }

    public static MembersInjector<SocialActivity> create(Provider<ScreenNavigator> helperProvider) {
        return new SocialActivity_MembersInjector(helperProvider);
    }

    @Override
    public void injectMembers(SocialActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Uses the base activity's injection, so a change to that field applies to this activity
        // too.
        BaseActivity_MembersInjector.injectScreenNavigator(instance, helperProvider);
    }

}
