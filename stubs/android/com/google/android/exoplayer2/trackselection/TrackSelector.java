// Stand-in for ExoPlayer 2's TrackSelector: the base type a player is made with.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
