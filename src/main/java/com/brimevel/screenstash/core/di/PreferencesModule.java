/*
 * Builds a new FormValidator around the graph's Context each time providePreferencesStore is
 * called; the @Singleton mark lets a scoped component keep a single one.
 */
package com.brimevel.screenstash.core.di;

import android.content.Context;

import com.brimevel.screenstash.utils.FormValidator;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class PreferencesModule {

    @Provides
    @Singleton
    FormValidator providePreferencesStore(Context context) {
        return new FormValidator(context);
    }
}
