/*
 * At touch-down, captures the sticker's matrix, its centre, and the finger's distance and angle
 * from that centre. Each move then rebuilds the matrix from that snapshot.
 */
package com.lanlero.videomaker.StickerView;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Dragging the icon scales and rotates the current sticker about its centre: the scale follows
 * the finger's distance from the centre, the rotation its angle around it.
 */
public class ScaleIconEvent implements StickerIconEvent {
    private final Matrix startMatrix = new Matrix();
    private PointF center;
    private float startDistance;
    private float startAngle;

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        startMatrix.set(sticker.getMatrix());
        center = sticker.getMappedCenterPoint();
        // center must be set before distance and angle, because both measure from it.
        startDistance = distance(event);
        startAngle = angle(event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        float distance = distance(event);
        // A zero distance would make the scale zero or divide by zero, so the move is skipped.
        if (sticker == null || startDistance == 0 || distance == 0) {
            return;
        }
        // Example: a finger 100 px from the centre at down and 150 px now gives a scale of 1.5. An
        // angle going from 30 to 75 degrees rotates the sticker by 45.
        float scale = distance / startDistance;
        Matrix matrix = sticker.getMatrix();
        // Starting again from the down matrix keeps scale and rotation relative to the gesture's
        // start, instead of compounding with each event.
        matrix.set(startMatrix);
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.postRotate(angle(event) - startAngle, center.x, center.y);
        stickerView.invalidate();
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX() - center.x, event.getY() - center.y);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - center.y, event.getX() - center.x));
    }
}
