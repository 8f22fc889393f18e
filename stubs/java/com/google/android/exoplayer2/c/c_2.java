// Stand-in for ExoPlayer 2.4 DefaultExtractorsFactory (obfuscated c.c_2): nothing is extracted.
package com.google.android.exoplayer2.c;

public final class c_2 {
}
