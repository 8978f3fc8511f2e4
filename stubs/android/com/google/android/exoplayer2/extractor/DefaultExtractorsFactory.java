// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: a marker instance; nothing is extracted.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
