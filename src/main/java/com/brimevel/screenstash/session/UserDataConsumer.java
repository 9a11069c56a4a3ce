/*
 * An RxJava Consumer that saves each User it receives into the UserPreferences given to create.
 * UserManager attaches it with doOnSuccess to the refreshUser Single.
 */
package com.brimevel.screenstash.session;

import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.model.entities.User;

import io.reactivex.functions.Consumer;

final class UserDataConsumer implements Consumer {

    private final UserPreferences target;

    private UserDataConsumer(UserPreferences target) {
        this.target = target;
    }

    static Consumer create(UserPreferences target) {
        return new UserDataConsumer(target);
    }

    @Override public void accept(Object value) {
        target.saveUser((User)value);
    }

}
