/*
 * Checks that an ExpiringCache with a 50 ms lifetime serves a stored value through get and
 * toObservable, and after 80 ms returns null and an observable that completes with no values.
 */
package com.brimevel.screenstash.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CachesTest {

    @Test
    public void valueIsServedUntilItExpires() throws InterruptedException {
        Caches.ExpiringCache<String> cache = new Caches.ExpiringCache<>(50);
        cache.toObservable().test().assertNoValues().assertComplete();

        cache.put("sunny");
        assertEquals("sunny", cache.get());
        cache.toObservable().test().assertValue("sunny");

        Thread.sleep(80);
        assertNull(cache.get());
        cache.toObservable().test().assertNoValues().assertComplete();
    }
}
