/*
 * Builds cache-backed data source factories that all write into one shared SimpleCache of up to 50
 * MB, which evicts the least recently used data first. The cache is created on the first call in a
 * bs-videos folder, preferring the app's internal cache directory and falling back to the external
 * one only when allowed.
 */
package com.zenvitec.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class VideoCacheFactory {
    // A SimpleCache locks its folder, so one cache serves every video creative.
    private static SimpleCache cacheSink;

    /**
     * Synchronized so that concurrent first calls create only one cache; the directory chosen on
     * the first call is kept, and later context and configurableCache arguments do not change it.
     */
    public static synchronized CacheDataSource.Factory createCache(Context context, DataSource.Factory upstreamFactory, boolean configurableCache) {
        if (cacheSink == null) {
            // 50 MB
            LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(52428800L);
            cacheSink = new SimpleCache(getVideoCacheDirectory(context, configurableCache), cacheEvictor);
        }

        // Reads wait, rather than going to upstream, when another reader holds a locked cached
        // span, and any cache error sends reads to upstreamFactory.
        return new CacheDataSource.Factory().setCache(cacheSink).setUpstreamDataSourceFactory(upstreamFactory).setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    private static File getVideoCacheDirectory(Context context, boolean configurableCache) {
        File videoDirectory = resolveCacheDirectory(context, "bs-videos", configurableCache);
        if (!videoDirectory.exists()) {
            // mkdir creates only the bs-videos folder itself, not any missing parents.
            videoDirectory.mkdir();
        }
        return videoDirectory;
    }

    private static File resolveCacheDirectory(Context context, String cacheDirectoryName, boolean configurableCache) {
        File cacheDirectory = getAppCacheDirectory(context, cacheDirectoryName);
        // The external cache is tried only when the internal folder is missing or unavailable,
        // configurableCache is true, and external storage exists and is writable; otherwise the
        // internal path is returned, possibly null.
        if (cacheDirectory == null || !cacheDirectory.exists()) {
            if (!configurableCache) {
                return cacheDirectory;
            }
            File externalCacheDirectory = context.getExternalCacheDir();
            if (externalCacheDirectory == null || !externalCacheDirectory.canWrite()) {
                return cacheDirectory;
            }
            if (cacheDirectoryName != null) {
                cacheDirectory = new File(externalCacheDirectory, cacheDirectoryName);
            } else {
                cacheDirectory = externalCacheDirectory;
            }
        }

        return cacheDirectory;
    }

    private static File getAppCacheDirectory(Context context, String cacheDirectoryName) {
        File cacheDirectory = context.getCacheDir();
        if (cacheDirectory == null) {
            return null;
        } else {
            if (cacheDirectoryName != null) {
                cacheDirectory = new File(cacheDirectory, cacheDirectoryName);
            }
            return cacheDirectory;
        }
    }
}
