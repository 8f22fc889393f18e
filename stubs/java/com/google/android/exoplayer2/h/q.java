// Stand-in for ExoPlayer 2.4 HttpDataSource (obfuscated h.q) and its InvalidResponseCodeException
// (q.e, field c = responseCode).
package com.google.android.exoplayer2.h;

import java.io.IOException;

public interface q extends g {

    class e extends IOException {
        public final int c;

        public e(int responseCode) {
            super("Response code: " + responseCode);
            c = responseCode;
        }
    }
}
