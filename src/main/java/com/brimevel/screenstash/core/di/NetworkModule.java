/*
 * Turns the Retrofit from HttpModule, which it includes, into a NetworkApi implementation via
 * Retrofit.create.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.core.network.NetworkApi;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit2.Retrofit;

@Module(includes = HttpModule.class)
public class NetworkModule {

    @Provides
    @Singleton
    NetworkApi provideNetworkApi(Retrofit retrofit) {
        // Retrofit.create throws IllegalArgumentException if NetworkApi is not an interface.
        return retrofit.create(NetworkApi.class);

    }
}
