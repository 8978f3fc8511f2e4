// Stand-in for ExoPlayer 2's AdaptiveTrackSelection: only its Factory, made from a bandwidth meter, is used.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
