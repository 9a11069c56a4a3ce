/*
 * Builds the Universal Image Loader disk cache. A positive size yields an LRU cache, and a
 * non-positive size or a failure to open it yields an unlimited cache instead. Both cache types
 * are given the "bs-images" folder as their reserve directory.
 */
package com.zenvitec.locker;

import android.content.Context;

import java.io.File;
import java.io.IOException;

class ImageCacheFactory {
    static com.nostra13.universalimageloader.cache.disc.DiskCache createImageCache(Context context, int diskCacheSize) {
        File imageCacheDir = getImageDir(context);

        com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator fileNameGenerator = com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator();
        // A size of zero or less skips the LRU cache and falls through to the unlimited one.
        if (diskCacheSize > 0) {
            try {
                return new com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache(getDiskCacheDir(context), imageCacheDir,
                        fileNameGenerator,
                        0L,
                        diskCacheSize);
            } catch (IOException e) {
                // The open error is only logged, and execution continues to the unlimited cache
                // below.
                com.nostra13.universalimageloader.utils.L.e(e);
            }
        }

        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
        return new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir, imageCacheDir, fileNameGenerator);
    }

    private static File getImageDir(Context context) {
        File fileDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context, false);
        File imageDir = new File(fileDir, "bs-images");
        // If the subfolder can't be created, the parent cache directory is returned instead.
        if (imageDir.exists() || imageDir.mkdir()) {
            return imageDir;
        } else {
            return fileDir;
        }
    }

    private static File getDiskCacheDir(Context context) {
        return com.nostra13.universalimageloader.utils.StorageUtils.getIndividualCacheDirectory(context, "bs-images");
    }

}
