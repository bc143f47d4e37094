// Stand-in for the Google Mobile Ads SDK (pre-20 API), which is not served.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code ads report when they have nothing to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
