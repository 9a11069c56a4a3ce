package com.brimevel.screenstash.utils;

import io.reactivex.aa;
import io.reactivex.b_2;
import io.reactivex.d_2;
import io.reactivex.e_2;
import io.reactivex.x;
import io.reactivex.z;

public class RxSchedulers {

    /**
     * Runs the upstream work on the io.reactivex.h.a_2 scheduler and delivers results on the
     * io.reactivex.a.b.a_2 scheduler; apply once per stream.
     */
    public static <T> aa<T, T> singleSchedulers() {
        return new aa<T, T>() {
            @Override
            public z<T> a(final x<T> stream) {
                return stream.b(io.reactivex.h.a_2.b()).a(io.reactivex.a.b.a_2.a());
            }
        };
    }

    public static <T> e_2 completableSchedulers() {
        return new e_2() {
            @Override
            public d_2 a(b_2 stream) {
                return stream.b(io.reactivex.h.a_2.b()).a(io.reactivex.a.b.a_2.a());
            }
        };
    }

}
