/*
 * Builds the HTTP stack in three linked steps: a default OkHttpClient, a Retrofit.Builder that
 * uses it with RxJava2 call adapters and Gson conversion, and a Retrofit that adds the base URL to
 * that builder.
 */
package com.brimevel.screenstash.core.di;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class HttpModule {

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        return okHttpClient;
    }

    @Provides
    @Singleton
    Retrofit.Builder provideRetrofitBuilder(OkHttpClient okHttpClient){
        return new Retrofit.Builder().
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                addConverterFactory(GsonConverterFactory.create()).
                client(okHttpClient);
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Retrofit.Builder builder){
        // The base URL comes from the screenstash.api.url system property, or the built-in default
        // when unset; Retrofit rejects a base URL whose path does not end in a slash.
        return builder.
                baseUrl(System.getProperty("screenstash.api.url", "http://api.service.example/api/")).
                build();
    }
}
