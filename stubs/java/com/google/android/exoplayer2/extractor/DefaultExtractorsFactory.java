// Stand-in for ExoPlayer 2.4 DefaultExtractorsFactory: nothing is extracted.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
