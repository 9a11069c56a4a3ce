package com.brimevel.screenstash.ui.base.activity;

import com.brimevel.screenstash.navigation.ScreenNavigator;

import javax.inject.Provider;

/**
 * Injects the base activity's navigator; each screen's injector calls it for its inherited field.
 */
public final class BaseActivity_MembersInjector {

    /**
     * Never instantiated. BaseActivity is abstract and is only injected through its subclasses'
     * injectors.
     */
    private BaseActivity_MembersInjector() {
    }

    public static void injectScreenNavigator(BaseActivity instance, Provider<ScreenNavigator> screenNavigatorProvider) {
        instance.screenNavigator = screenNavigatorProvider.get();
    }
}
