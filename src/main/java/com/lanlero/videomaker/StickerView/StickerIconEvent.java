package com.lanlero.videomaker.StickerView;

import android.view.MotionEvent;

/** What a corner icon does with the touch that started on it. */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
