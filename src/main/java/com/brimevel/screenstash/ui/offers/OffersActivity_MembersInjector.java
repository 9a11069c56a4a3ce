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
  private final Provider<UserManager> settingsProvider;

  public OffersActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> settingsProvider) {  
    assert screenNavigatorProvider != null;
    this.screenNavigatorProvider = screenNavigatorProvider;  
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;  
  }

  public static MembersInjector<OffersActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<UserManager> settingsProvider) {  
      return new OffersActivity_MembersInjector(screenNavigatorProvider, settingsProvider);
  }

  @Override
  public void injectMembers(OffersActivity instance) {  
    // A null instance fails at once instead of partway through the field writes.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);    instance.appSettings = settingsProvider.get();
  }

}
