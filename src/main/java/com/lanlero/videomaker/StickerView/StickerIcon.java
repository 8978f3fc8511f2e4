/*
 * Places a handle on one corner of a sticker by picking that corner from the sticker's mapped
 * corner points. It hit-tests touches against a circle there and draws that circle with the
 * drawable inset in it.
 */
package com.lanlero.videomaker.StickerView;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A round handle drawn at one corner of the current sticker; a touch on it goes to its
 * {@link StickerIconEvent}.
 */
public class StickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int corner;
    /**
     * This is 15 dp in pixels, from the system display density; a density of 3 gives a 45 px
     * radius.
     */
    private final float radius = 15 * Resources.getSystem().getDisplayMetrics().density;
    private StickerIconEvent iconEvent;

    /** @param corner 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right */
    public StickerIcon(Drawable drawable, int corner) {
        this.drawable = drawable;
        this.corner = corner;
    }

    public int getCorner() {
        return corner;
    }

    public float getRadius() {
        return radius;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Where this icon sits on the given sticker, in view coordinates. */
    float[] getPosition(Sticker sticker) {
        float[] corners = sticker.getMappedCornerPoints();
        // corner picks the x,y pair in the order of getMappedCornerPoints; corner 3 (bottom-right)
        // reads indices 6 and 7.
        return new float[]{corners[corner * 2], corners[corner * 2 + 1]};
    }

    boolean contains(Sticker sticker, float x, float y) {
        float[] position = getPosition(sticker);
        // Any point within the radius of the mapped corner, edge included, counts as a hit.
        return Math.hypot(x - position[0], y - position[1]) <= radius;
    }

    void draw(Canvas canvas, Sticker sticker, Paint paint) {
        float[] position = getPosition(sticker);
        canvas.drawCircle(position[0], position[1], radius, paint);
        // The drawable gets a square with a half-side of 0.7 times the radius. A radius of 45
        // gives a half-side of 31, so a 62 px square sits inside the 90 px circle.
        int half = (int) (radius * 0.7f);
        drawable.setBounds((int) position[0] - half, (int) position[1] - half, (int) position[0] + half, (int) position[1] + half);
        drawable.draw(canvas);
    }
}
