/*
 * setBounds computes a centred, aspect-preserving rectangle for the wrapped drawable. draw clips
 * to this drawable's own bounds before drawing it, and alpha, color filter and opacity are passed
 * straight to the wrapped drawable.
 */
package com.brimevel.screenstash.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

// Scales the wrapped drawable so that it covers the bounds and clips what overflows.
public class TallToolbarBackground extends Drawable {
    private final Drawable wrapped;

    public TallToolbarBackground(Drawable wrap) {
        wrapped = wrap;
    }

    @Override
    public void setBounds(Rect bounds) {
        // Forwards to the int overload so both entry points recompute the wrapped bounds.
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        RectF drawableBounds = new RectF(
                0, 0,
                wrapped.getIntrinsicWidth(),
                wrapped.getIntrinsicHeight());

        RectF viewBounds = new RectF(left, top, right, bottom);

        Matrix matrix = new Matrix();
        // CENTER maps the view rectangle to fit inside the drawable, and inverting that maps the
        // drawable so the view fits inside it. For example, with a 100x50 image in a 400x400 view
        // the forward scale is 0.125 with an x offset of 25, and the inverse turns (0,0,100,50)
        // into (-200,0,600,400), centred and 400 tall.
        matrix.setRectToRect(viewBounds, drawableBounds,
                Matrix.ScaleToFit.CENTER);

        Matrix invertedMatrix = new Matrix();
        matrix.invert(invertedMatrix);
        invertedMatrix.mapRect(drawableBounds);

        wrapped.setBounds(
                Math.round(drawableBounds.left), Math.round(drawableBounds.top),
                Math.round(drawableBounds.right), Math.round(drawableBounds.bottom));

        // Also stores the bounds that draw clips to.
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring confine the clip to this call, so the canvas state is unchanged for
        // later drawing.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(getBounds());

        wrapped.draw(canvas);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }
}
