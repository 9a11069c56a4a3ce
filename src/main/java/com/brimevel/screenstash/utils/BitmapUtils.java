/*
 * Loads bundled images from the assets folders themes and weather, and makes a plain bitmap filled
 * with a color resource. Both loaders check the folder listing first. They return null when
 * decoding fails or opening the file throws an IOException, printing the stack trace instead of
 * throwing.
 */
package com.brimevel.screenstash.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brimevel.screenstash.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class BitmapUtils {

    public static Bitmap loadTheme(Context context, String name) {
        try {
            // An unknown theme name returns null without opening anything; if listing the folder
            // itself fails, the code still tries to open the file.
            if (!new ArrayList<>(Arrays.asList(context.getAssets().list("themes")))
                    .contains(name)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        try (InputStream s = context.getAssets().open("themes/" + name)) {
            bitmap = BitmapFactory.decodeStream(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadWeatherIcon(Context context, String name) {
        // Names without the extension are completed, so sun and sun.png load the same file; name
        // must not be null.
        if (!name.endsWith(".png")) {
            name += ".png";
        }

        // Fall back to a default icon when the requested one is not bundled.
        try {
            if (!new ArrayList<>(Arrays.asList(context.getAssets().list("weather")))
                    .contains(name)) {
                name = "02d.png";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        try (InputStream s = context.getAssets().open("weather/" + name)) {
            bitmap = BitmapFactory.decodeStream(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap createSolidBitmap(Context context, int width, int height) {
        // ARGB_8888 uses four bytes per pixel, so a 1080x1920 bitmap takes 8,294,400 bytes.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(context.getResources().getColor(R.color.lock_screen_bottom_gradient_start));
        return bmp;
    }


}
