/*
 * Fills an EmailLoginActivity's injected fields from the three providers passed in at
 * construction. injectMembers first hands the inherited screenNavigator to
 * BaseActivity_MembersInjector. It then sets loginValidator and authService from each provider's
 * get().
 */
package com.brimevel.screenstash.ui.email_login;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.utils.FormValidator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailLoginActivity_MembersInjector implements MembersInjector<EmailLoginActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  private final Provider<FormValidator> validatorProvider;
  private final Provider<UserManager> authServiceProvider;

  public EmailLoginActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<FormValidator> validatorProvider, Provider<UserManager> authServiceProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider is stored and
    // fails with a NullPointerException at its first get().
    assert screenNavigatorProvider != null;
    this.screenNavigatorProvider = screenNavigatorProvider;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
    assert authServiceProvider != null;
    this.authServiceProvider = authServiceProvider;
  }

  public static MembersInjector<EmailLoginActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<FormValidator> validatorProvider, Provider<UserManager> authServiceProvider) {
      return new EmailLoginActivity_MembersInjector(screenNavigatorProvider, validatorProvider, authServiceProvider);
  }

  @Override
  public void injectMembers(EmailLoginActivity instance) {
    // A null instance fails at once with a clear message instead of failing later on a field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are injected first, using screenNavigatorProvider, before this class's own
    // fields.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);
    instance.loginValidator = validatorProvider.get();
    instance.authService = authServiceProvider.get();
  }
}
