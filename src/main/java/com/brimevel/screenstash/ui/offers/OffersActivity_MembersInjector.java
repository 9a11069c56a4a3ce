/*
 * Fills an OffersActivity's injected fields: the base-class navigator through the base-activity
 * injector, then userManager from its provider. The constructor and create only store the two
 * providers; values are fetched when injectMembers runs.
 */
package com.brimevel.screenstash.ui.offers;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the base-class navigator and the activity's UserManager, which setupPeanutLabs reads for
 * the user id.
 */
public final class OffersActivity_MembersInjector implements MembersInjector<OffersActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  private final Provider<UserManager> userManagerProvider;

  public OffersActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> userManagerProvider) {  
    // Checked only when assertions are enabled; otherwise a null provider fails at injection.
    assert screenNavigatorProvider != null;
    this.screenNavigatorProvider = screenNavigatorProvider;  
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;  
  }

  public static MembersInjector<OffersActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> userManagerProvider) {  
      return new OffersActivity_MembersInjector(screenNavigatorProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(OffersActivity instance) {  
    // A null activity throws NullPointerException before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether the same UserManager comes back depends on its
    // binding.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);    instance.userManager = userManagerProvider.get();
  }

}
