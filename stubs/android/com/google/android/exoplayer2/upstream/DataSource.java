// Stand-in for ExoPlayer 2's DataSource: something opened from a DataSpec, and a Factory that makes one.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Opens the data; returns its length in bytes. */
    long open(DataSpec dataSpec) throws IOException;

    /** The uri opened, or null when not open. */
    Uri getUri();

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
