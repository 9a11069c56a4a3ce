/*
 * Wraps the graph's UserPreferences in a new FacebookLoginHelper each time provideLocalCache is
 * called.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.auth.FacebookLoginHelper;
import com.brimevel.screenstash.auth.UserPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class LocalCacheModule {

    @Provides
    @Singleton
    FacebookLoginHelper provideLocalCache(UserPreferences database) {
        return new FacebookLoginHelper(database);
    }
}
