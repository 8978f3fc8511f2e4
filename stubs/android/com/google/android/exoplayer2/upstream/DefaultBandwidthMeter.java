// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: measures nothing, files are read locally.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
