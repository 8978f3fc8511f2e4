/*
 * A sticker that draws a drawable at its intrinsic size, mirrored when flipped.
 */
package com.lanlero.videomaker.StickerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its intrinsic size (a sticker picture or a captured text). */
public class StickerDrawable extends Sticker {
    private final Drawable drawable;

    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are set once to the intrinsic size, so the drawable fills exactly the
        // sticker's own (0,0)-(width,height) space.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (isFlipped()) {
            // Applied after the matrix, this mirrors the content about its own centre in sticker
            // coordinates, so the sticker stays in place.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawable.draw(canvas);
        canvas.restore();
    }
}
