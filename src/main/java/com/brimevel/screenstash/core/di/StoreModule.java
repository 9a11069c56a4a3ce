/*
 * Creates a new LockScreenManager over the graph's UserPreferences each time provideStore is
 * called.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.session.LockScreenManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class StoreModule {

    @Provides
    @Singleton
    LockScreenManager provideStore(UserPreferences database) {
        return new LockScreenManager(database);
    }
}
