/*
 * Completes injection for SocialActivity by passing its navigator provider to the base activity's
 * static helper.
 */
package com.brimevel.screenstash.ui.social;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * SocialActivity declares no injected fields of its own; only the base activity's navigator is
 * injected.
 */
public final class SocialActivity_MembersInjector implements MembersInjector<SocialActivity> {
    private final Provider<ScreenNavigator> screenNavigatorProvider;

    public SocialActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider can be stored.
        assert screenNavigatorProvider != null;
        this.screenNavigatorProvider = screenNavigatorProvider;
    }

    /**
     * Static factory equivalent to the constructor.
     */
    public static MembersInjector<SocialActivity> create(Provider<ScreenNavigator> screenNavigatorProvider) {
        return new SocialActivity_MembersInjector(screenNavigatorProvider);
    }

    @Override
    public void injectMembers(SocialActivity instance) {
        // A null activity is rejected before the helper is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    }

}
