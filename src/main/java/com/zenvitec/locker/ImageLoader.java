/*
 * A singleton subclass of Universal Image Loader set up for disk caching without memory caching.
 * init must run once with a context to configure the library before any image is displayed. The
 * extended displayImage builds options for each call and can crop tall bitmaps to a maximum
 * height-to-width ratio before they are shown.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImageLoader instance = null;
    /**
     * RGB_565 uses two bytes per pixel and has no alpha channel.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null)
                    instance = new ImageLoader();
            }
        }

        return instance;
    }

    static void init(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(bitmapConfig)
                .build();

        // The disk cache comes from ImageCacheFactory with argument 200; downloads use six threads
        // with connect and read timeouts of 5000 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(ImageCacheFactory.createImageCache(context, 200))
                .threadPoolSize(6)
                .imageDownloader(new BaseImageDownloader(context, 5000, 5000))
                .build();

        ImageLoader.getInstance().init(config);
    }

    void displayImage(String uri, ImageView imageView, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener, boolean localOnly, final float ratio) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true);

        // When localOnly is true, the builder's default bitmap config is kept; otherwise RGB_565
        // is forced.
        if (!localOnly) {
            builder.bitmapConfig(bitmapConfig);
        }

        if (ratio > 0) {
            // Crops images taller than the given height/width ratio
            builder.postProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    // With ratio 1.5, a 400x800 bitmap (ratio 2) is centre-cropped to 400x600,
                    // while a 400x500 bitmap is returned unchanged.
                    if ((float)bitmap.getHeight() / bitmap.getWidth() > ratio) {
                        return ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),
                                                               (int)(bitmap.getWidth() * ratio));
                    } else {
                        return bitmap;
                    }
                }
            });
        }

        displayImage(uri, imageView, builder.build(), listener);
    }
}
