// Stand-in for ExoPlayer 2's SimpleExoPlayer: a player that keeps its state (source, play flag, repeat mode,
// released) and plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {

    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int repeatMode;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** setRepeatMode (0 off, 1 one, 2 all) */
    public void a(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** release */
    public void a() {
        released = true;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isReleased() {
        return released;
    }
}
