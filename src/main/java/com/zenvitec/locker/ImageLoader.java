package com.zenvitec.locker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

/**
 * Single shared image loader; init must run before images are displayed.
 */
class ImageLoader extends d_2 {
    private static volatile ImageLoader instance = null;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    /**
     * Double-checked locking; it depends on instance being volatile.
     */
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
        c_2 defaultOptions = new c_2.a_2()
                .a(false)
                .b(true)
                .a(bitmapConfig)
                .a();

        e_2 config = new e_2.a_2(context)
                .a(defaultOptions)
                .a(ImageCacheFactory.createImageCache(context, 200))
                .a(6)
                .a(new com.a.a.b.d.a_2(context, 5000, 5000))
                .a();

        ImageLoader.getInstance().a(config);
    }

    void displayImage(String uri, ImageView imageView, com.a.a.b.f.a_2 listener, boolean localOnly, final float ratio) {
        c_2.a_2 builder = new c_2.a_2()
                .a(false)
                .b(true);

        // Local images keep the default bitmap config; others use RGB_565, with no alpha and less
        // memory.
        if (!localOnly) {
            builder.a(bitmapConfig);
        }

        if (ratio > 0) {
            // Crops images taller than the given height/width ratio
            builder.a(new com.a.a.b.g.a_2() {
                @Override
                public Bitmap a(Bitmap bitmap) {
                    // Example: a 1000x2000 bitmap with ratio 1.5 is cut to 1000x1500.
                    if ((float)bitmap.getHeight() / bitmap.getWidth() > ratio) {
                        return ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(),
                                                               (int)(bitmap.getWidth() * ratio));
                    } else {
                        return bitmap;
                    }
                }
            });
        }

        this.a(uri, imageView, builder.a(), listener);
    }
}
