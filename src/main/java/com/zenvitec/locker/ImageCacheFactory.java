package com.zenvitec.locker;

import android.content.Context;

import java.io.File;
import java.io.IOException;

class ImageCacheFactory {
    /**
     * A positive diskCacheSize uses a size-limited disk cache; zero, negative or an IOException
     * falls back to the unlimited cache.
     */
    static com.a.a.a.a.a_2 createImageCache(Context context, int diskCacheSize) {
        File imageCacheDir = getImageDir(context);

        com.a.a.a.a.b.a_2 defaultOptions = com.a.a.b.a_2.b();
        if (diskCacheSize > 0) {
            final File DISK_CACHE_DIR = getDiskCacheDir(context);
            try {
                return new com.a.a.a.a.a.a.b_2(DISK_CACHE_DIR, imageCacheDir,
                        defaultOptions,
                        0L,
                        diskCacheSize);
            } catch (IOException e) {
                com.a.a.c.c.a(e);
            }
        }

        File cacheDir = com.a.a.c.e.a(context);
        return new com.a.a.a.a.a.b_2(cacheDir, imageCacheDir, defaultOptions);
    }

    private static File getImageDir(Context context) {
        File fileDir = com.a.a.c.e.a(context, false);
        File imageDir = new File(fileDir, "bs-images");
        // If bs-images cannot be created, images go straight into the parent directory.
        if (imageDir.exists() || imageDir.mkdir()) {
            return imageDir;
        } else {
            return fileDir;
        }
    }

    private static File getDiskCacheDir(Context context) {
        return com.a.a.c.e.a(context, "bs-images");
    }

}
