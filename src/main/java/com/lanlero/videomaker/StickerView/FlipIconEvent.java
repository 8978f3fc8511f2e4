package com.lanlero.videomaker.StickerView;

import android.view.MotionEvent;

/** Mirrors the current sticker horizontally when the icon is released. */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
