// Stand-in for ExoPlayer 2's ExtractorsFactory: a marker type; nothing is extracted.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
