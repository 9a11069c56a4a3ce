/*
 * Holds the Context passed in at construction and hands that same reference out as the graph's
 * Context.
 */
package com.brimevel.screenstash.core.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ContextModule {

    private Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context provideContext() {
        // No copy is made, and a null given to the constructor is returned as is, then rejected by
        // ContextFactory.
        return context;
    }
}
