// Stand-in for ExoPlayer 2.4 HttpDataSource and its InvalidResponseCodeException.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {

    /**
     * Extends IOException directly, skipping the library's HttpDataSourceException.
     */
    class InvalidResponseCodeException extends IOException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
