/*
 * Fills the injectable fields of a FacebookFinishSignUpActivity from three providers stored at
 * construction. injectMembers rejects a null activity with NullPointerException and sets the
 * screen navigator through the base activity's injector. It then assigns userApi and validator
 * from a fresh get() on their providers on every run. create is a static factory over the same
 * constructor, and the provider asserts take effect only when assertions are enabled.
 */
package com.brimevel.screenstash.ui.finish_sign_up;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.utils.FormValidator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FacebookFinishSignUpActivity_MembersInjector implements MembersInjector<FacebookFinishSignUpActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;

  private final Provider<UserManager> userApiProvider;

  private final Provider<FormValidator> validatorProvider;

  public FacebookFinishSignUpActivity_MembersInjector(
      Provider<ScreenNavigator> screenNavigatorProvider,
      Provider<UserManager> userApiProvider,
      Provider<FormValidator> validatorProvider) {
    assert screenNavigatorProvider != null;
    this.screenNavigatorProvider = screenNavigatorProvider;
    assert userApiProvider != null;
    this.userApiProvider = userApiProvider;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
  }

  public static MembersInjector<FacebookFinishSignUpActivity> create(
      Provider<ScreenNavigator> screenNavigatorProvider,
      Provider<UserManager> userApiProvider,
      Provider<FormValidator> validatorProvider) {
    return new FacebookFinishSignUpActivity_MembersInjector(screenNavigatorProvider, userApiProvider, validatorProvider);
    }

  @Override
  public void injectMembers(FacebookFinishSignUpActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The navigator goes through the base injector because that field is inherited rather than
    // declared in this activity.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    instance.userApi = userApiProvider.get();
    instance.validator = validatorProvider.get();
  }
}
