package com.lanlero.videomaker.StickerView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * An item on a {@link StickerView}: content of a fixed size in its own coordinates
 * (0,0)-(width,height), placed on the view by a matrix. A horizontal flip mirrors the content
 * inside its bounds and leaves the matrix (and so the corner icons) where they are.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flipped;

    /** Draws the content through {@link #getMatrix()}. */
    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** The live matrix from sticker coordinates to view coordinates. */
    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /** Mirrors the content horizontally (again: back to normal). */
    public void flip() {
        flipped = !flipped;
    }

    /** The corners in view coordinates: x,y of top-left, top-right, bottom-left, bottom-right. */
    public float[] getMappedCornerPoints() {
        float w = getWidth();
        float h = getHeight();
        float[] points = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(points);
        return points;
    }

    /** The centre of the sticker in view coordinates. */
    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Whether the view point (x, y) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
