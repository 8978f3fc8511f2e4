// Stand-in for ExoPlayer 2's DefaultTrackSelector: takes a selection factory; the stand-in player plays no tracks.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
