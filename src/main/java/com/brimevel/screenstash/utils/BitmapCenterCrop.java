/*
 * Scales and crops a bitmap to exact target dimensions without distorting it, keeping a chosen
 * anchor point of the source in view. The three named helpers only fix the anchor passed to
 * cropAt. cropAt picks the uniform scale that covers the target and works out the source rectangle
 * that maps onto it. Bitmap.createBitmap then applies the scale while copying that rectangle.
 */
package com.brimevel.screenstash.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import timber.log.Timber;

public abstract class BitmapCenterCrop {

    public static Bitmap centerCrop(Bitmap src, int dstWidth, int dstHeight) {
        return cropAt(src, dstWidth, dstHeight, 0.5f, 0.5f);
    }

    public static Bitmap cropTop(Bitmap src, int dstWidth, int dstHeight) {
        return cropAt(src, dstWidth, dstHeight, 0.5f, 0.f);
    }

    public static Bitmap cropBottom(Bitmap src, int dstWidth, int dstHeight) {
        return cropAt(src, dstWidth, dstHeight, 0.5f, 1.f);
    }

    public static Bitmap cropAt(Bitmap src, int dstWidth, int dstHeight,
                                float horizontalCenterPercent, float verticalCenterPercent) {
        if (horizontalCenterPercent < 0 || horizontalCenterPercent > 1
                || verticalCenterPercent < 0 || verticalCenterPercent > 1) {
            throw new IllegalArgumentException("horizontalCenterPercent and verticalCenterPercent " +
                    "must be between 0.0f and 1.0f, inclusive.");
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // Same size returns the very same Bitmap object rather than a copy, so recycling the
        // result also recycles the source.
        if (dstWidth == srcWidth && dstHeight == srcHeight) {
            return src;
        }

        Matrix matrix = new Matrix();

        // Takes the larger ratio so the scaled source covers the target in both directions;
        // 400x200 to 100x100 gives max(0.25, 0.5) = 0.5.
        float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        matrix.setScale(scale, scale);

        // Size of the source region that scales to the target: 100 / 0.5 = 200, so a 200x200
        // region in the example.
        int innerWidth = Math.round(dstWidth / scale);
        int innerHeight = Math.round(dstHeight / scale);

        // Centers the region on the anchor, with innerWidth / 2 as integer division; in the
        // example srcX = 200 - 100 = 100 and srcY = 100 - 100 = 0.
        int srcX = (int) (srcWidth * horizontalCenterPercent - innerWidth / 2);
        int srcY = (int) (srcHeight * verticalCenterPercent - innerHeight / 2);

        // Keeps the region inside the source; for cropTop the negative srcY becomes 0, and for
        // cropBottom srcY is limited to srcHeight - innerHeight.
        srcX = Math.max(Math.min(srcX, srcWidth - innerWidth), 0);
        srcY = Math.max(Math.min(srcY, srcHeight - innerHeight), 0);

        Bitmap result = Bitmap.createBitmap(src, srcX, srcY, innerWidth, innerHeight, matrix, true);

        Timber.tag("BitmapUtils").d("IN centerCrop, srcW/H=%s/%s desiredW/H=%s/%s " +
                        "srcX/Y=%s/%s innerW/H=%s/%s scale=%s resultW/H=%s/%s",
                srcWidth, srcHeight, dstWidth, dstHeight,
                srcX, srcY, innerWidth, innerHeight,
                scale, result.getWidth(), result.getHeight());

        return result;
    }
}
