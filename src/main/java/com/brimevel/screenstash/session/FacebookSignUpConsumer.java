/*
 * An RxJava Consumer that saves each User it receives into the UserPreferences given to create.
 * UserManager attaches it with doOnSuccess to the Facebook sign-up Single.
 */
package com.brimevel.screenstash.session;

import com.brimevel.screenstash.auth.UserPreferences;
import com.brimevel.screenstash.model.entities.User;

import io.reactivex.functions.Consumer;

final class FacebookSignUpConsumer implements Consumer {

    private final UserPreferences target;

    private FacebookSignUpConsumer(UserPreferences target) {
        this.target = target;
    }

    static Consumer create(UserPreferences target) {
        return new FacebookSignUpConsumer(target);
    }

    @Override public void accept(Object value) {
        target.saveUser((User)value);
    }

}
