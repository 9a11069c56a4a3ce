/*
 * Creates a new UserPreferences from the graph's Context on each call to provideDatabase.
 */
package com.brimevel.screenstash.core.di;

import android.content.Context;

import com.brimevel.screenstash.auth.UserPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DatabaseModule {

    @Provides
    @Singleton
    UserPreferences provideDatabase(Context context) {
        return new UserPreferences(context);
    }
}
