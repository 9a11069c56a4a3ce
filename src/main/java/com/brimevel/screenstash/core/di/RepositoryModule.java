/*
 * Builds UserManager from a LockScreenManager, a fresh UserRepository over the database and
 * network API, and the same UserPreferences instance again.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.core.network.NetworkApi;
import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.data.UserRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class RepositoryModule {

    @Provides
    @Singleton
    UserManager provideRepository(UserPreferences database, NetworkApi networkApi, LockScreenManager store) {
        // The one database object is shared by both the UserRepository and the UserManager, so
        // state kept in it is seen by each.
        return new UserManager(store, new UserRepository(database, networkApi), database);
    }
}
