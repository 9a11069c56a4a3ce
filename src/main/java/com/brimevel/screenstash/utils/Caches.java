/*
 * Provides a single-value cache whose entry expires a fixed time after it was stored, and exposes
 * it as an RxJava Maybe.
 */
package com.brimevel.screenstash.utils;

import io.reactivex.Maybe;

public class Caches {

    public static class ExpiringCache<D> {

        private D value;
        private long storedAt;
        private long ttlMillis;

        public ExpiringCache(long ttlMillis) {
            this.ttlMillis = ttlMillis;
        }

        public D get() {
            // Expiry is checked only on read. With ttl 1000 and storedAt 5000, a read at 6000
            // still returns the value and one at 6001 clears it.
            if (value != null && storedAt + ttlMillis < System.currentTimeMillis()) {
                value = null;
                storedAt = 0;
            }

            return value;
        }

        /**
         * Putting null empties the cache, and every put restarts the time to live.
         */
        public void put(D value) {
            this.value = value;
            storedAt = System.currentTimeMillis();
        }

        public Maybe<D> toObservable() {
            // Maybe.create runs this at each subscription, so each subscriber sees the cache at
            // that moment; an empty or expired entry completes without a value.
            return Maybe.create(observer -> {
                D value = get();
                if (value == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(value);
                }
            });
        }

    }

}
