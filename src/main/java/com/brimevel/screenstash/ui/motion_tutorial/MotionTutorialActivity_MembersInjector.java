/*
 * Fills a MotionTutorialActivity's injected fields from two Dagger providers: the navigator
 * through the base-activity injector, then dataManager. The constructor and create only store the
 * providers; values are fetched each time injectMembers runs.
 */
package com.brimevel.screenstash.ui.motion_tutorial;

import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MotionTutorialActivity_MembersInjector implements MembersInjector<MotionTutorialActivity> {
  private final Provider<ScreenNavigator> screenNavigatorProvider;
  private final Provider<LockScreenManager> dataManagerProvider;

  public MotionTutorialActivity_MembersInjector(Provider<ScreenNavigator> screenNavigatorProvider, Provider<LockScreenManager> dataManagerProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // at injection.
    assert screenNavigatorProvider != null;
    this.screenNavigatorProvider = screenNavigatorProvider;  
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;  
  }

  public static MembersInjector<MotionTutorialActivity> create(Provider<ScreenNavigator> screenNavigatorProvider, Provider<LockScreenManager> dataManagerProvider) {  
      return new MotionTutorialActivity_MembersInjector(screenNavigatorProvider, dataManagerProvider);
  }

  @Override
  public void injectMembers(MotionTutorialActivity instance) {  
    // A null activity throws NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Sets the base-class field first, then dataManager; neither depends on the other.
    BaseActivity_MembersInjector.injectScreenNavigator(instance, screenNavigatorProvider);    instance.dataManager = dataManagerProvider.get();
  }

}
