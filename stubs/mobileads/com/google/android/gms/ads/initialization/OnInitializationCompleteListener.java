// Stand-in for the Google Mobile Ads SDK (pre-20 API), which is not served.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
