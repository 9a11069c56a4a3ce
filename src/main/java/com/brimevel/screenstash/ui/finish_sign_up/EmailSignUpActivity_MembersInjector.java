/*
 * Fills the injectable fields of an EmailSignUpActivity from three providers stored at
 * construction. The screen navigator is set through the base activity's injector. userApi and
 * validator are each taken from their provider when injectMembers runs. create is a static factory
 * over the same constructor. The asserts reject null providers only when assertions are enabled,
 * while injectMembers itself throws NullPointerException for a null activity.
 */
package com.brimevel.screenstash.ui.finish_sign_up;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.utils.FormValidator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailSignUpActivity_MembersInjector implements MembersInjector<EmailSignUpActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;

  private final Provider<UserManager> userApiProvider;

  private final Provider<FormValidator> validatorProvider;

  public EmailSignUpActivity_MembersInjector(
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

  public static MembersInjector<EmailSignUpActivity> create(
      Provider<ScreenNavigator> screenNavigatorProvider,
      Provider<UserManager> userApiProvider,
      Provider<FormValidator> validatorProvider) {
    return new EmailSignUpActivity_MembersInjector(screenNavigatorProvider, userApiProvider, validatorProvider);
    }

  @Override
  public void injectMembers(EmailSignUpActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    // get() is called on each injection, so whether activities share instances depends on the
    // providers' scope.
    instance.userApi = userApiProvider.get();
    instance.validator = validatorProvider.get();
  }
}
