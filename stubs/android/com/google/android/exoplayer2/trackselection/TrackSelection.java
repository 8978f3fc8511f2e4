// Stand-in for ExoPlayer 2's TrackSelection and its Factory: marker types, the stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
