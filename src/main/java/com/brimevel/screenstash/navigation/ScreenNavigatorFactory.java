/*
 * Supplies a new ScreenNavigator on each get through one shared, stateless factory instance, so
 * every get yields a separate navigator.
 */
package com.brimevel.screenstash.navigation;

import dagger.internal.Factory;

public final class ScreenNavigatorFactory implements Factory<ScreenNavigator> {
  @Override
  public ScreenNavigator get() {
    return create();
  }

  private static final ScreenNavigatorFactory INSTANCE = new ScreenNavigatorFactory();

  public static Factory<ScreenNavigator> createFactory() {
    return INSTANCE;
  }

  public ScreenNavigator create() {
    return new ScreenNavigator();
  }
}
