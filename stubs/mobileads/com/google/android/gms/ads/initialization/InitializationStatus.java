// Stand-in for the Google Mobile Ads SDK (pre-20 API), which is not served: no ad network adapters.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
