/*
 * Wraps the graph's NetworkApi in a new WeatherRepository each time provideRemoteService runs;
 * @Singleton lets a scoped component keep one.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.core.network.NetworkApi;
import com.brimevel.screenstash.data.WeatherRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class RemoteServiceModule {

    @Provides
    @Singleton
    WeatherRepository provideRemoteService(NetworkApi networkApi){
        return new WeatherRepository(networkApi);
    }
}
