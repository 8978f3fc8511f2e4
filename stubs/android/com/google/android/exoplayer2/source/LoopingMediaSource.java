// Stand-in for ExoPlayer 2's LoopingMediaSource: wraps a child source to be played in a loop.
package com.google.android.exoplayer2.source;

public class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    public MediaSource getChildSource() {
        return childSource;
    }
}
