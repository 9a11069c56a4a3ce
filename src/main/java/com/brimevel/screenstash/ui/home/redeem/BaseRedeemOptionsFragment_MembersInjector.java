/*
 * Supplies BaseRedeemOptionsFragment with its UserManager. create wraps a provider, and
 * injectMembers forwards to injectFragment, which writes provider.get() into the fragment's
 * apiService field. A null fragment is rejected with NullPointerException before the provider is
 * called.
 */
package com.brimevel.screenstash.ui.home.redeem;

import com.brimevel.screenstash.session.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseRedeemOptionsFragment_MembersInjector implements MembersInjector<BaseRedeemOptionsFragment> {
    private final Provider<UserManager> dependencyProvider;

    public BaseRedeemOptionsFragment_MembersInjector(Provider<UserManager> dependencyProvider) {
        // This null check is an assert, so it only runs when assertions are enabled; otherwise a
        // null provider fails later at get().
        assert dependencyProvider != null;
        this.dependencyProvider = dependencyProvider;
    }

    public static MembersInjector<BaseRedeemOptionsFragment> create(Provider<UserManager> dependencyProvider) {
        return new BaseRedeemOptionsFragment_MembersInjector(dependencyProvider);
    }

    @Override
    public void injectMembers(BaseRedeemOptionsFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(BaseRedeemOptionsFragment redeemFragment) {
        if (redeemFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        redeemFragment.apiService = dependencyProvider.get();
    }
}
