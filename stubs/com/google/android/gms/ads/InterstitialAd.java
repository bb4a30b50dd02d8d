/* Stand-in for the Google Mobile Ads service, which is not rebuilt (see AdView): no ad is shown. */
package com.google.android.gms.ads;

public class InterstitialAd {
}
