// Stand-in for ExoPlayer 2's ExtractorMediaSource: a media source that keeps the uri of the media it stands for.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {

    /** Load events; the stand-in loads nothing, so none are sent. */
    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
