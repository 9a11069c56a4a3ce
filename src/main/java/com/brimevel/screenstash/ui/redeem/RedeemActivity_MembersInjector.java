/*
 * Fills a RedeemActivity's injected fields from three providers given at construction.
 * injectMembers throws on a null activity, sets the base class's screen navigator first through
 * the base injector, then pulls the user manager and form validator from their providers. The
 * order of providers in create and the constructor must match the order of the parameters.
 */
package com.brimevel.screenstash.ui.redeem;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.utils.FormValidator;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields from the given providers, in the order DaggerAppComponent passes them.
 */
public final class RedeemActivity_MembersInjector implements MembersInjector<RedeemActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<FormValidator> formValidatorProvider;

  public RedeemActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> userManagerProvider, Provider<FormValidator> formValidatorProvider) {
    this.screenNavigatorProvider = screenNavigatorProvider;
    this.userManagerProvider = userManagerProvider;
    this.formValidatorProvider = formValidatorProvider;
  }

  public static MembersInjector<RedeemActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> userManagerProvider, Provider<FormValidator> formValidatorProvider) {
    return new RedeemActivity_MembersInjector(screenNavigatorProvider, userManagerProvider, formValidatorProvider);
  }

  @Override
  public void injectMembers(RedeemActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Sets the field declared in the base class, shared by every activity injector.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    instance.userManager = userManagerProvider.get();
    instance.formValidator = formValidatorProvider.get();
  }
}
