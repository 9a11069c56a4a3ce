/*
 * Pairs a bitmap with its integer position, both fixed at construction.
 */
package com.brimevel.screenstash.model.entities;

import android.graphics.Bitmap;

public class Theme {

    public final int position;

    public final Bitmap bitmap;

    public Theme(Bitmap bitmap, int position) {
        this.bitmap = bitmap;
        this.position = position;
    }
}
