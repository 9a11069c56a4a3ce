/*
 * Supplies reusable transformers for Single, Maybe and Completable. Each makes the subscription
 * work run on the io scheduler and delivers results on the Android main thread. A caller applies
 * one with compose.
 */
package com.brimevel.screenstash.utils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Runs the upstream work on the io scheduler and delivers results on the
     * main thread; apply once per stream.
     */
    public static <T> SingleTransformer<T, T> singleSchedulers() {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(final Single<T> stream) {
                // Only the subscribeOn closest to the source takes effect, so an upstream that
                // already chose a scheduler keeps it; observeOn moves everything downstream,
                // including subscriber callbacks, to the main thread.
                return stream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Same threading for Maybe, which may complete without a value; that empty completion is also
     * delivered on the main thread.
     */
    public static <T> MaybeTransformer<T, T> maybeSchedulers() {
        return new MaybeTransformer<T, T>() {
            @Override
            public MaybeSource<T> apply(final Maybe<T> stream) {
                return stream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Same threading for Completable streams, which carry only completion or an error.
     */
    public static <T> CompletableTransformer completableSchedulers() {
        return new CompletableTransformer() {
            @Override
            public CompletableSource apply(Completable stream) {
                return stream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

}
